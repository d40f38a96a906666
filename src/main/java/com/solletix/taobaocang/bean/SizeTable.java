/*
 * Holds a size chart as column headers plus rows of key-value maps, and flattens it into one list
 * of cell strings for display. getTableData walks the rows in order and, within each row, every
 * header in order, looking up the header's column key in that row's map.
 */
package com.solletix.taobaocang.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

public class SizeTable {
    private ArrayList<TableHeader> titleList;
    private ArrayList<Map<String, Object>> sizeChartDetailList;
    public ArrayList<TableHeader>  getTitleList() {
        return  titleList;
    }
    public void  setTitleList(ArrayList<TableHeader> titleList) {
        this.titleList = titleList;
    }
    public ArrayList<Map<String, Object>>  getSizeChartDetailList() {
        return  sizeChartDetailList;
    }
    public void  setSizeChartDetailList(ArrayList<Map<String, Object>> sizeChartDetailList) {
        this.sizeChartDetailList = sizeChartDetailList;
    }

    /**
     * Returns the cells row by row, one per header per row, so the result size is rows × headers.
     * Example: 2 headers and 3 rows give 6 strings, with indices 0–1 holding the first row. If
     * either list is null or empty, an empty list is returned.
     */
    public ArrayList<String> getTableData() {
        ArrayList<String> data=new ArrayList<>();
        if(titleList==null||titleList.isEmpty()){
            return data;
        }
        if(sizeChartDetailList==null||sizeChartDetailList.isEmpty()){
            return data;
        }
        for (Map<String, Object> map: sizeChartDetailList){
            for (TableHeader header: titleList){
                String column=header.getColumn();
                // A header with an empty column key still adds a blank cell, which keeps every row
                // the same width so cell positions stay aligned with the headers.
                if(TextUtils.isEmpty(column)){
                    data.add("");
                    continue;
                }
                Object obj=map.get(column);
                // Missing keys and non-String values, numbers included, become blank cells rather
                // than being converted.
                if(obj==null||(!(obj instanceof String))){
                    data.add("");
                    continue;
                }
                data.add((String)obj);
            }
        }
        return data;
    }

    public static class  TableHeader{
        private  String id;
        private  String name;
        private  String column;

        public String  getId() {
            return  id;
        }
        public void  setId(String id) {
            this.id = id;
        }
        public String  getName() {
            return  name;
        }
        public void  setName(String name) {
            this.name = name;
        }
        public String  getColumn() {
            return  column;
        }
        public void  setColumn(String column) {
            this.column = column;
        }
    }
}
