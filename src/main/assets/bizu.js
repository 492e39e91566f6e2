function previewObj(src) {
    var img = document.createElement('img');
    img.src = src;
    layer.open({content: img.outerHTML});
}
