// Stand-in for AFreeChart's XYSeries (org.afree.data.xy): a named series of (x, y) points, kept in the
// order they are added.
package org.afree.data.xy;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表的一个数据系列
 */
public class XYSeries {
	private Comparable mKey;
	private List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(Comparable key) {
		mKey = key;
	}

	public Comparable getKey() {
		return mKey;
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
