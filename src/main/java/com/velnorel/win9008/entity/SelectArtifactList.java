/*
 * Stock-picker tool list response; the Artifact list starts empty rather than null.
 */
package com.velnorel.win9008.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选股神器列表的返回结果.
 */
public class SelectArtifactList {

	private List<Artifact> object = new ArrayList<Artifact>();

	public List<Artifact> getObject() {
		return object;
	}
}
