/*
 * Random helpers sharing one static Random. The score method starts from a base set by the step
 * count, adds points for audio length, video length and viewer count in fixed bands, and caps the
 * total at 6.
 */
package com.obbevan.green.other.utils;

import java.util.ArrayList;
import java.util.Random;

public class NumberUtil {

  private static Random random = new Random();

  // 生成1-8的随机数字
  public static String getRandom() {
    int aa = random.nextInt(9);
    if (aa == 0) {//数字0
      // nextInt(9) gives 0 to 8; a 0 draws again, so each of 1 to 8 is equally likely.
      return String.valueOf(getRandom());
    } else {
      return String.valueOf(aa);
    }
  }

  // 生成1到border的随机数
  public static int getRandom(int border) {
    // The modulo by border never changes a value below border, so the result runs from 1 to
    // border; a border of 0 or less makes nextInt throw.
    return random.nextInt(border) % (border - 1 + 1) + 1;
  }

  // 计算看、杀系数，最大为6
  public static int getSee_kill_time(ArrayList<String> step_time, float audio_time,
      float video_time, int see_persons) {
    int see_kill_time = 2;

    if (step_time.size() < 15 && step_time.size() >= 7) {
      see_kill_time = 1;
    } else if (step_time.size() < 7) {
      see_kill_time = 2;
    }

    if (audio_time > 30 && audio_time < 60) {
      see_kill_time += 1;
    } else if (audio_time > 60 && audio_time < 120) {
      see_kill_time += 2;
    } else if (audio_time > 120 && audio_time < 180) {
      see_kill_time += 3;
    }

    if (video_time > 30 && video_time < 60) {
      see_kill_time += 1;
    } else if (video_time > 60 && video_time < 120) {
      see_kill_time += 2;
    }

    if (see_persons > 50 && see_persons < 100) {
      see_kill_time += 1;
    } else if (see_persons > 100 && see_persons < 200) {
      see_kill_time += 2;
    } else if (see_persons > 200 && see_persons < 300) {
      see_kill_time += 3;
    } else if (see_persons > 300 && see_persons < 400) {
      see_kill_time += 4;
    } else if (see_persons > 400 && see_persons < 500) {
      see_kill_time += 5;
    }

    // For example, 10 steps (1), 90 s of audio (+2), 45 s of video (+1) and 250 viewers (+3) give
    // 7, which is capped to 6. Exact band edges such as 60 add nothing.
    if (see_kill_time > 6) {
      see_kill_time = 6;
    }

    return see_kill_time;
  }
}
