/*
 * Loads the region tree once per process and serves province lists to the picker. The singleton
 * constructor reads JSON from a file whose path is stored in shared preferences under
 * address_file_id. It falls back to the first file in the address assets folder when no path is
 * stored or when reading or parsing that file throws. getProvinceList then hands out either the
 * whole tree or its last two provinces with every check flag cleared.
 */
package com.solletix.taobaocang.dialog.area;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solletix.taobaocang.App;
import com.solletix.taobaocang.utils.EmptyUtils;
import com.solletix.taobaocang.utils.SPUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class AreaParser {


    /**
     * Names in the address assets folder, filled by get; only the first is read.
     */
    private String[] fonts;
    private static AreaParser mInstance;
    /**
     * Stays null if parsing yields nothing, e.g. an empty JSON string, which getProvinceList
     * treats as no data.
     */
    private List<AreaBean> allList;

    /**
     * 私有化构造方法
     */
    private AreaParser() {
        String fileId = (String) SPUtils.get(App.getInstance(), "address_file_id", "");
        if (!EmptyUtils.Companion.isEmpty(fileId)) {
            BufferedInputStream in = null;
            try {
                File img = new File(fileId);
                in = new BufferedInputStream(new FileInputStream(img));
                String result = read(in);
                allList = new Gson().fromJson(result, new TypeToken<List<AreaBean>>() {
                }.getType());
            } catch (Exception e) {
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                String result = get(App.getInstance());
                allList = new Gson().fromJson(result, new TypeToken<List<AreaBean>>() {
                }.getType());
            }
        } else {
            String result = get(App.getInstance());
            allList = new Gson().fromJson(result, new TypeToken<List<AreaBean>>() {
            }.getType());
        }
    }

    /**
     * 提供安全的单例访问方式
     */
    public synchronized static AreaParser getInstance() {
        if (mInstance == null) {
            mInstance = new AreaParser();
        }
        return mInstance;
    }

    /**
     * pos 1 returns every province; any other value returns the last two, so the list needs at
     * least two provinces. The returned list is new but holds the same beans, so clearing flags
     * here also clears them in any list handed out earlier.
     */
    public List<AreaBean> getProvinceList(int pos) {
        if (allList == null) {
            return new ArrayList<>();
        } else if (pos == 1) {
            ArrayList<AreaBean> villageList = new ArrayList<>();
            villageList.addAll(allList);
            for (AreaBean bean : villageList) {
                bean.setCheck(false);
                for (AreaBean.CityListBean cityListBean : bean.cityList) {
                    cityListBean.setCheck(false);
                    for (AreaBean.CityListBean.AreaListBean areaListBean : cityListBean.areaList) {
                        areaListBean.setCheck(false);
                    }
                }
            }
            return villageList;
        } else {
            ArrayList<AreaBean> villageList = new ArrayList<>();
            // Size 34 gives indices 32 and 33, kept in that order.
            villageList.add(allList.get((allList.size()) - 2));
            villageList.add(allList.get((allList.size()) - 1));
            for (AreaBean bean : villageList) {
                bean.setCheck(false);
                for (AreaBean.CityListBean cityListBean : bean.cityList) {
                    cityListBean.setCheck(false);
                    for (AreaBean.CityListBean.AreaListBean areaListBean : cityListBean.areaList) {
                        areaListBean.setCheck(false);
                    }
                }
            }
            return villageList;
        }
    }


    public String get(Context context) {
        InputStream in = null;
        AssetManager assetManager = App.getInstance().getAssets();
        try {
            fonts = assetManager.list("address");
            // An empty folder yields an empty string, which the constructor's Gson parse turns
            // into a null list.
            if (fonts.length <= 0) {
                return "";
            }
            in = assetManager.open("address/" + fonts[0]);

        } catch (IOException e) {
        }

        // If listing or opening threw, in is still null and read returns an empty string.
        return read(in);
    }

    public String read(InputStream in) {
        return read(in, "utf-8");
    }

    /**
     * Reads line by line, appending a newline after each, so the result ends with one whenever a
     * line was read; encoding or read errors return an empty string.
     */
    public String read(InputStream in, String charsetName) {
        if (in != null) {
            BufferedReader reader;
            try {
                reader = new BufferedReader(new InputStreamReader(in, charsetName));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line + "\n");
                }
                in.close();
                return builder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return "";
    }


}
