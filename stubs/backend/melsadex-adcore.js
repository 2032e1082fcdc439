// Stand-in for the Melsadex adCore script, served by AdsService. It reads the ad that AdCore hands it
// and answers AdCore through its "adCoreOutput" interface: the first display of the ad is its
// impression, a tap on an asset or the ad is a click that opens the ad's click_url. Calls it has no
// answer for are taken and ignored.
var AdCoreModule = (function () {
  var B64 = 'ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/';

  function decode(text) {
    var bytes = [], bits = 0, count = 0;
    for (var i = 0; i < text.length; i++) {
      var v = B64.indexOf(text.charAt(i));
      if (v < 0) continue;
      bits = (bits << 6) | v;
      count += 6;
      if (count >= 8) { count -= 8; bytes.push((bits >> count) & 255); }
    }
    return decodeURIComponent(bytes.map(function (b) { return '%' + ('0' + b.toString(16)).slice(-2); }).join(''));
  }

  function createAdCore(placementId, adEncoded, settingsJson) {
    var ad = JSON.parse(decode(adEncoded));
    var shown = false;
    function click() {
      adCoreOutput.onAdClicked();
      if (ad.click_url) adCoreOutput.openBrowser(ad.click_url);
    }
    var core = {
      placementId: placementId,
      notifyViewAttached: function () {},
      notifyAssetsDisplayChanged: function () {
        if (shown) return;
        shown = true;
        adCoreOutput.onAdImpression();
      },
      notifyAssetClicked: click,
      notifyAdClicked: click
    };
    return new Proxy(core, { get: function (t, name) { return name in t ? t[name] : function () {}; } });
  }

  return { createAdCore: createAdCore };
})();
