var layer = {
    open: function (options) {
        var shade = document.createElement('div');
        shade.className = 'layer-shade';
        shade.innerHTML = options.content;
        shade.onclick = function () { layer.close(shade); };
        document.body.appendChild(shade);
        return shade;
    },
    close: function (shade) {
        if (shade.parentNode) shade.parentNode.removeChild(shade);
    }
};
