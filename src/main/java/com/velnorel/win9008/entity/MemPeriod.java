/*
 * Holds one membership period's day counts, service id, promotion fields and status code as a
 * serializable bean with plain getters and setters. Every numeric field is a boxed Integer, so it
 * reads null until set.
 */
package com.velnorel.win9008.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MemPeriod implements Serializable{
	
	//会员到期时间（天）
    private Integer quantity ;
    //会员id
    private Integer svcId; 
    /**
     * pmoId and pmoDesc are stored exactly as given, with no format check.
     */
    private String pmoId;
    private String pmoDesc;
    //status: 1为赠送，8为收费,4为收费和赠送叠加的日期
    private Integer status;
    //收费和赠送叠加的天数
    private Integer extQuantity;
    
    /**
     * Created per instance. Values put in it must be serializable for the object to serialize.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

	public Integer getExtQuantity() {
		return extQuantity;
	}
	
	public void setExtQuantity(Integer extQuantity) {
		this.extQuantity = extQuantity;
	}
	
	public String getPmoDesc() {
		return pmoDesc;
	}
	
	public void setPmoDesc(String pmoDesc) {
		this.pmoDesc = pmoDesc;
	}
	
	public String getPmoId() {
		return pmoId;
	}
	
	public void setPmoId(String pmoId) {
		this.pmoId = pmoId;
	}
	
	public Integer getQuantity() {
		return quantity;
	}
	
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public Integer getSvcId() {
		return svcId;
	}
	
	public void setSvcId(Integer svcId) {
		this.svcId = svcId;
	}

    
}
