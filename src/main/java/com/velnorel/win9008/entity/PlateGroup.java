/*
 * A sortable record for one sector or concept group: name, node, leading stock, stock number and
 * rise range, all held as Strings. compareTo orders groups by rise range from highest to lowest,
 * so sorting a list of them puts the largest rise first.
 */
package com.velnorel.win9008.entity;

import com.velnorel.win9008.util.StringUtils;

import java.io.Serializable;

/**
 * 定义 板块 概念组实体类
 */
public class PlateGroup implements Serializable, Comparable<PlateGroup> {


    private String plateName;
    private String plateNode;
    private String leaderStock;
    private String stockNo;
    private String riseRange;

    /**
     * Assigns all five fields without checks, so a null or non-numeric riseRange is stored as
     * given and only meets conversion inside compareTo.
     */
    public PlateGroup(String plateName, String plateNode, String leaderStock,
                      String stockNo, String riseRange) {
        this.plateName = plateName;
        this.plateNode = plateNode;
        this.leaderStock = leaderStock;
        this.stockNo = stockNo;
        this.riseRange = riseRange;
    }

    public PlateGroup() {
    }

    public String getPlateName() {
        return plateName;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public String getPlateNode() {
        return plateNode;
    }

    public void setPlateNode(String plateNode) {
        this.plateNode = plateNode;
    }

    public String getLeaderStock() {
        return leaderStock;
    }

    public void setLeaderStock(String leaderStock) {
        this.leaderStock = leaderStock;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getRiseRange() {
        return riseRange;
    }

    public void setRiseRange(String riseRange) {
        this.riseRange = riseRange;
    }

    // 按涨幅降序排列
    @Override
    public int compareTo(PlateGroup arg0) {
        // Passes both riseRange strings through StringUtils.getStringToFloat and compares the
        // argument's result to this one's, which reverses natural order. If they convert to 3.1
        // for arg0 and 2.5 for this, the result is positive and this group sorts after the other.
        // A null argument returns 1.
        return arg0 == null ? 1:StringUtils.getStringToFloat(arg0.riseRange).compareTo(StringUtils.getStringToFloat(this.riseRange));
    }

}
