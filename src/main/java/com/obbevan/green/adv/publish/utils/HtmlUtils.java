package com.obbevan.green.adv.publish.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description: 生成Html文本样式的工具类
 */

public class HtmlUtils {

    /**
     * Running total of characters that addContentStr has highlighted on this instance. It only
     * grows, because nothing here resets it.
     */
    public int specialCounts = 0;

    /**
     * 添加图片的方法
     */
    public String addImgStr(String path, boolean isloacl) {
        if (isloacl) path = "file:///" + path;
        StringBuilder imgStr = new StringBuilder();
        imgStr.append("<div class = \"image setCenter\" onclick=previewObj('" + path + "');>");
        imgStr.append("<img draggable=\"true\" src=\"" + path + "\" />");
        imgStr.append("</div>");
        return imgStr.toString();
    }

    public String addVideoStr(String addrss, String thumb, String ansStr, boolean isLocal) {
        StringBuilder video = new StringBuilder();
        String localPros = "../css/";
        if (isLocal) {
            addrss = "file:///" + addrss;
            thumb = "file:///" + thumb;
            localPros = "file:///android_asset/";
        }
        video.append("<div class=\"setCenter videoLa\"><video id=\"videoLay\" class=\"videoLa\" x5-video-player-type=\"h5\" " +
                "preload=\"none\" x5-video-player-fullscreen=\"true\" controls=\"controls\" poster=\"" + thumb + "\">");
        video.append("<source src=\"" + addrss + "\" type=\"video/mp4\"></source></video>");

        if (!isLocal) {
            video.append("<div id=\"loadLay\"><img src=\"" + localPros + "loading.gif\"/></div></div>");
        }
        // An answer of "0" shows nothing. When the video is remote, ansStr must be non-null,
        // because equals is called on it.
        if (!isLocal && !ansStr.equals("0"))
            video.append("<p class=\"setCenter answerLay;\"><label id=\"ansLay\">答案:" + escapeHtml(ansStr) + "</label></p>");
        return video.toString();
    }

    /**
     * 添加HTML页面尾部的方法
     */
    public String addEndStr(boolean local) {
        StringBuilder endStr = new StringBuilder();
        String localPres = "../js/";
        if (local) localPres = "file:///android_asset/";
        endStr.append("<p style='height:30px;'></p></body></html>");
        endStr.append("<script type=\"text/javascript\" src=\"" + localPres + "layer.js\"></script>");
        endStr.append("<script type=\"text/javascript\" src=\"" + localPres + "bizu.js\"></script>");
        return endStr.toString();
    }

    public String addStartStr(boolean local) {
        StringBuilder document = new StringBuilder();
        String localPre = "../css/";
        if (local) localPre = "file:///android_asset/";
        document.append("<!DOCTYPE html>");
        document.append("<html><head><meta charset=\"UTF-8\"/>");
        document.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=yes\"/>");
        document.append("<link rel=\"stylesheet\" href=\"" + localPre + "layer.css\"/>");
        document.append("</head><body>");
        return document.toString();

    }

    private String getSpecialStr(String ofStr) {
        String colors[] = new String[]{"#ff3300", "#33cc00", "#FF44AA"};
        int random = getRandom(colors.length);
        String color = colors[random];
        StringBuilder special = new StringBuilder();
        special.append("<label style='background-color:" + color + ";'>");
        special.append(ofStr);
        special.append("</label>");
        return special.toString();
    }

    private int getRandom(int max) {
        Random random = new Random();
        // nextInt(max) already returns 0 to max-1, so abs and the modulo leave the value
        // unchanged. max must be positive, or nextInt throws IllegalArgumentException.
        return Math.abs(random.nextInt(max)) % max;
    }

    /**
     * Replaces the five HTML-special characters with entities, so the text is shown literally
     * instead of forming tags or ending a quoted attribute. A null input returns null.
     */
    private String escapeHtml(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * 将内容按20个字符分段，每段随机高亮一个字符
     */
    public String addContentStr(String content, boolean isThing) {
        StringBuilder htmlContent = new StringBuilder();
        // Content shorter than 20 characters, or any content when isThing is true, is written
        // escaped in one pre block with no highlighting.
        if (!isThing && content.length() >= 20) {
            List<String> list = new ArrayList<>();
            // Takes only whole 20-character chunks. The loop stops once fewer than 20 characters
            // remain after the current chunk. For example, length 45 gives chunks 0-19 and 20-39,
            // and the 5 leftover characters are appended after the loop.
            for (int i = 0; i < content.length(); i = i + 20) {
                list.add(content.substring(i, i + 20));
                if (content.length() < i + 40)
                    break;
            }
            htmlContent.append("<pre>");
            for (int j = 0; j < list.size(); j++) {
                // Mapping 0 and 19 to 10 keeps the highlighted index within 1 to 18, so each chunk
                // always has text on both sides of the highlight.
                int random = getRandom(20);
                if (19 == random || random == 0)
                    random = 10;
                String substring = list.get(j).substring(random, random + 1);
                // A newline is not highlighted. The chunk is written unchanged and specialCounts
                // does not grow.
                if (substring.equals("\n")) {
                    htmlContent.append(escapeHtml(list.get(j)));
                } else {
                    specialCounts += 1;
                    htmlContent.append(escapeHtml(list.get(j).substring(0, random)));
                    htmlContent.append(getSpecialStr(escapeHtml(list.get(j).substring(random, random + 1))));
                    htmlContent.append(escapeHtml(list.get(j).substring(random + 1)));
                }
            }
            if (content.length() % 20 != 0) {
                int remain = content.length() % 20;
                htmlContent.append(escapeHtml(content.substring(
                        (list.size() * 20), list.size() * 20 + remain)));
            }
        } else htmlContent.append("<pre>" + escapeHtml(content));
        htmlContent.append("</pre>");
        return htmlContent.toString();
    }

    /**
     * 添加一个超链接的地址
     */
    public String addLinkStr(String linTxt, String link) {
        StringBuilder linkStr = new StringBuilder();
        // The href is single-quoted, so escaping the apostrophe to &#39; keeps the link text from
        // ending the attribute early.
        linkStr.append("<p><a href='" + escapeHtml(link) + "'>");
        linkStr.append(escapeHtml(linTxt));
        linkStr.append("</a></p>");
        return linkStr.toString();
    }

    public String addTitleStr(String title) {
        StringBuilder titleStr = new StringBuilder();
        titleStr.append("<p class=\"titlay\">");
        titleStr.append(escapeHtml(title));
        titleStr.append("</p>");
        return titleStr.toString();
    }
}
