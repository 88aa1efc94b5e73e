/*
 * Describes one rebalancer type: id, display name, type code, minimum and maximum investment
 * amount and portfolio size, and a link to its description. Every value is a String with a plain
 * getter and setter, and the class is Serializable.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;

/**
 * <p>
 * 型属列表
 * </p>
 *
 */
public class Rebalancer implements Serializable {

	/**
	 * Fixed version id lets serialized instances still load after compatible changes such as added
	 * fields, as long as this number is left unchanged.
	 */
	private static final long serialVersionUID = -8018697065448275229L;
    private String id;
    private String rblDisplayName;
    private String rblTypeCode;
    /**
     * Bounds are kept as text and not compared here, so nothing stops a minimum above its maximum;
     * callers parse and check them before use.
     */
    private String rblMinInvestmentAmt;
    private String rblMaxInvestmentAmt;
    private String rblMinPortfolioSize;
    private String rblMaxPortfolioSize;
    private String rblTypeDescrUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRblDisplayName() {
        return rblDisplayName;
    }

    public void setRblDisplayName(String rblDisplayName) {
        this.rblDisplayName = rblDisplayName;
    }

    public String getRblTypeCode() {
        return rblTypeCode;
    }

    public void setRblTypeCode(String rblTypeCode) {
        this.rblTypeCode = rblTypeCode;
    }

    public String getRblMinInvestmentAmt() {
        return rblMinInvestmentAmt;
    }

    public void setRblMinInvestmentAmt(String rblMinInvestmentAmt) {
        this.rblMinInvestmentAmt = rblMinInvestmentAmt;
    }

    public String getRblMaxInvestmentAmt() {
		return rblMaxInvestmentAmt;
	}

	public void setRblMaxInvestmentAmt(String rblMaxInvestmentAmt) {
		this.rblMaxInvestmentAmt = rblMaxInvestmentAmt;
	}

	public String getRblMinPortfolioSize() {
        return rblMinPortfolioSize;
    }

    public void setRblMinPortfolioSize(String rblMinPortfolioSize) {
        this.rblMinPortfolioSize = rblMinPortfolioSize;
    }

    public String getRblMaxPortfolioSize() {
        return rblMaxPortfolioSize;
    }

    public void setRblMaxPortfolioSize(String rblMaxPortfolioSize) {
        this.rblMaxPortfolioSize = rblMaxPortfolioSize;
    }

    public String getRblTypeDescrUrl() {
        return rblTypeDescrUrl;
    }

    public void setRblTypeDescrUrl(String rblTypeDescrUrl) {
        this.rblTypeDescrUrl = rblTypeDescrUrl;
    }

}
