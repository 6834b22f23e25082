// Reads what the app writes into Appdetail.js: with minimum content the images load from the
// server, and the dark theme switches the page colours.
(function () {
    if (typeof appDetail !== 'undefined' && appDetail === 'Min') {
        var images = document.querySelectorAll('img[data-online]');
        for (var i = 0; i < images.length; i++) {
            images[i].src = images[i].getAttribute('data-online');
        }
    }
    if (typeof ThemeStatus !== 'undefined' && ThemeStatus === 'Dark') {
        document.body.style.background = '#000000';
        document.body.style.color = '#FFFFFF';
    }
})();
