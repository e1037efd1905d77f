/*
 * Declares lookups keyed by equipment, package, platform and login channel, plus an argument-free
 * reload that returns nothing.
 */
package com.prilefen.api.system;

import com.alibaba.fastjson.JSONObject;
import com.prilefen.model.system.SudokuBean;

import java.util.List;

/**
 * App 启动
 */
public interface SystemSudokuService {
    Integer getVersionByEquipment(String equipment);

    JSONObject getSudokuJson(String pkg, Byte platform, Integer versionInt);

    List<SudokuBean> getHotTags(Byte loginChannel);

    List<SudokuBean> getBaseTags(Byte loginChannel);
    
    void reload();

}
