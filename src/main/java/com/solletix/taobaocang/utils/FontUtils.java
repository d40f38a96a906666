/*
 * Maps font file URLs to font names, and font names back to bundled asset paths under font/ or to
 * loaded Typeface objects. getUpdateStr turns a URL into a name, and getTypeface or
 * getTypefacePath then resolves that name. The three methods share no state. getTypeface loads
 * assets through the App instance's AssetManager, so that instance must exist before it is called.
 */
package com.solletix.taobaocang.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.solletix.taobaocang.App;

public class FontUtils {

    /**
     * Checks the URL by substring in the order below, so the first matching file name wins. A URL
     * that fails StringUtil.isNotEmpty, or that matches no file name, yields "default".
     */
    public static String getUpdateStr(String url) {
        String updateStr = "default";
        if (StringUtil.isNotEmpty(url)) {
            if (url.contains("pmzd.ttf")) {
                //庞门正道标题体
                updateStr = "PangMenZhengDao";
            } else if (url.contains("sst.ttf")) {
                updateStr = "ShouShuti";
            } else if (url.contains("syh.ttf")) {
                updateStr = "SourceHanSansCN-Heavy";
            } else if (url.contains("zkgdh.ttf")) {
                updateStr = "huxiaobo-gdh";
            } else if (url.contains("zkklt.ttf")) {
                updateStr = "HappyZcool-2016";
            } else if (url.contains("zqkhyt.ttf")) {
                updateStr = "Regular";
            } else if (url.contains("xdxwz.ttf")) {
                updateStr = "SentyMaruko";
            }
        }
        return updateStr;
    }

    public static Typeface getTypeface(String fontName) {
        Typeface typeface = null;
        String filePath = "";

        // Returns null for "default", while the final else returns Typeface.DEFAULT, so callers
        // get two different results for these cases. A name with no branch here, such as ShouShuti
        // from getUpdateStr, takes the final else.
        if ("default".equals(fontName)) {
            return typeface;
        } else if ("PangMenZhengDao".equals(fontName)) {
            //庞门正道标题体
            filePath = "font/" + "pmzd.ttf";
        } else if ("huxiaobo-gdh".equals(fontName)) {
            filePath = "font/" + "zkgdh.ttf";
        } else if ("HappyZcool-2016".equals(fontName)) {
            filePath = "font/" + "zkklt.ttf";
        } else if ("Regular".equals(fontName)) {
            filePath = "font/" + "zqkhyt.ttf";
        } else if ("SentyMaruko".equals(fontName)) {
            filePath = "font/" + "xdxwz.ttf";
        } else {
            typeface = Typeface.DEFAULT;
            return typeface;
        }

        // Reached only with one of the five paths set above; for example, "SentyMaruko" loads
        // font/xdxwz.ttf.
        AssetManager assets = App.getInstance().getAssets();
        typeface = Typeface.createFromAsset(assets, filePath);

        return typeface;
    }

    public static String getTypefacePath(String fontName) {
        String filePath = "";
        // Uses the same branches as getTypeface, but returns null for "default" and an empty
        // string for any unknown name, so callers must handle both.
        if ("default".equals(fontName)) {
            return null;
        } else if ("PangMenZhengDao".equals(fontName)) {
            //庞门正道标题体
            filePath = "font/" + "pmzd.ttf";
        } else if ("huxiaobo-gdh".equals(fontName)) {
            filePath = "font/" + "zkgdh.ttf";
        } else if ("HappyZcool-2016".equals(fontName)) {
            filePath = "font/" + "zkklt.ttf";
        } else if ("Regular".equals(fontName)) {
            filePath = "font/" + "zqkhyt.ttf";
        } else if ("SentyMaruko".equals(fontName)) {
            filePath = "font/" + "xdxwz.ttf";
        }
        return filePath;
    }

}
