/*
 * Serializable record of one user comment on a security: comment id, text, creation date, security
 * id, account id and support count, each reached through a getter and setter.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.Date;

public class SecurityComment implements Serializable {


	/**
	 * Explicit version id keeps serialized comments loadable after compatible field changes.
	 */
	private static final long serialVersionUID = 8406715287600452159L;

	private Long cmmId;
    private String cmmContent;
    private Date cmmCreateDate;
    private Long secId;
    private Long accId;
    private Integer cmmSupports;

    public Long getCmmId() {
        return cmmId;
    }

    public void setCmmId(Long cmmId) {
        this.cmmId = cmmId;
    }

    public String getCmmContent() {
        return cmmContent;
    }

    public void setCmmContent(String cmmContent) {
        this.cmmContent = cmmContent;
    }

    /**
     * Returns the stored Date itself, not a copy or a string, so a caller that changes it alters
     * this comment's date.
     */
    public Date getCmmCreateDateStr() {
        return cmmCreateDate;
    }

    public void setCmmCreateDate(Date cmmCreateDate) {
        this.cmmCreateDate = cmmCreateDate;
    }

    public Long getSecId() {
        return secId;
    }

    public void setSecId(Long secId) {
        this.secId = secId;
    }

    public Long getAccId() {
        return accId;
    }

    public void setAccId(Long accId) {
        this.accId = accId;
    }

    public Integer getCmmSupports() {
        return cmmSupports;
    }

    public void setCmmSupports(Integer cmmSupports) {
        this.cmmSupports = cmmSupports;
    }

}
