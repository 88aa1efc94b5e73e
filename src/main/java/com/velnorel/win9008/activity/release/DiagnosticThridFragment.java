/*
 * Shows a stock diagnosis screen: a pie chart of four fund-flow shares, a bar view and up to five
 * date labels. A caller stores the pie values with setChartData. onCreateView binds the views,
 * marks the fragment prepared and calls lazyLoad, which draws the pie through setChart and setData
 * only while isVisible, inherited from BaseFragment, is true. setBarData and setDate write
 * straight into the views, so they need onCreateView to have run; setDate has no null check on its
 * text views.
 */
package com.velnorel.win9008.activity.release;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.velnorel.win9008.R;
import com.velnorel.win9008.common.BaseFragment;
import com.velnorel.win9008.util.Logger;
import com.velnorel.win9008.util.Utils;
import com.velnorel.win9008.view.MyBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊股Fragment
 *
 */
public class DiagnosticThridFragment extends BaseFragment
{
		private Context mActivity;
	    /**
	     * Legend labels for the four slices, cleared and rebuilt on each setData call.
	     */
	    protected List<String> parts = new ArrayList<String>();
	    private PieChart mChart;
	    /**
	     * Value typeface, loaded in setChart before setData reads it.
	     */
	    private Typeface tf;
	    private MyBarView mBarview;
	    //buy sell arrive depart
	    private List<Double> listData = null;
	    private List<Double> listData2 = null;
	    
	    /**
	     * Five date labels, filled left to right by setDate.
	     */
	    private TextView tvDate1,tvDate2,tvDate3,tvDate4,tvDate5;
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);

	        // Kept for asset access when setChart loads the chart fonts.
	        mActivity = getActivity();
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState)
	    {
	        View view = inflater.inflate(R.layout.fragment_diagnostic_thrid,
	                container, false);
	        mChart = (PieChart) view.findViewById(R.id.chart1);
	        mBarview = (MyBarView) view.findViewById(R.id.my_barview);
	        tvDate1 = (TextView) view.findViewById(R.id.tv_date1_diagnostic);
	        tvDate2 = (TextView) view.findViewById(R.id.tv_date2_diagnostic);
	        tvDate3 = (TextView) view.findViewById(R.id.tv_date3_diagnostic);
	        tvDate4 = (TextView) view.findViewById(R.id.tv_date4_diagnostic);
	        tvDate5 = (TextView) view.findViewById(R.id.tv_date5_diagnostic);
	        // The flag is set before lazyLoad so that a fragment that is already visible draws its
	        // chart as soon as its views exist.
	        isPrepared = true;
	        lazyLoad();
	        return view;
	    }
	    
		       /**
	         * 诊股
	         * @param listData
	         */
	        public void setBarData(List<Double> listData)
	        {
                // A null list is ignored, and if the bar view does not exist yet the data is
                // dropped rather than kept for later.
                if (listData != null && mBarview != null)
                {
                    mBarview.setData(listData);
                }
                if (listData != null)
                {
                    // Only logs each value; it does not change what is shown.
                    for(int i=0;i<listData.size();i++){
                    	Logger.d("cc", "listData.get(i)    "+String.valueOf(listData.get(i)));
                    }
                }
            }
	    
	    /**
	     * Configures the chart for display only: touch, focus and rotation are off, and slices are
	     * shown as percentages of their total. For example, values 3, 1, 4 and 2 give slices of
	     * 30%, 10%, 40% and 20%. The data is then applied and both axes animate over 1400 ms.
	     */
	    public void setChart(List<Double> mList)
	    {
	        mChart.setFocusableInTouchMode(false);
	        mChart.setTouchEnabled(false);
	        mChart.setFocusable(false);
	        mChart.setUsePercentValues(true);
	        mChart.setDescription("");
	        mChart.setExtraOffsets(5, 10, 5, 5);

	        mChart.setDragDecelerationFrictionCoef(0.95f);

	        // The typeface must be loaded before setData, which applies tf to the value text.
	        tf = Typeface.createFromAsset(mActivity.getAssets(),
	                "OpenSans-Regular.ttf");
	        mChart.setCenterTextTypeface(Typeface.createFromAsset(
	                mActivity.getAssets(), "OpenSans-Light.ttf"));
	         mChart.setCenterText("");

	        mChart.setDrawHoleEnabled(true);
	        mChart.setHoleColorTransparent(true);

	        mChart.setTransparentCircleColor(Color.WHITE);
	        mChart.setTransparentCircleAlpha(110);

	        // The transparent circle (61) is slightly larger than the hole (58), which leaves a
	        // thin translucent ring around the hole.
	        mChart.setHoleRadius(58f);
	        mChart.setTransparentCircleRadius(61f);

	        mChart.setDrawCenterText(true);
	        
	        //画上或下标
	        mChart.setDrawSliceText(false);

	        mChart.setRotationAngle(-90);
	        // disable rotation of the chart by touch
	        mChart.setRotationEnabled(false);
	        mChart.setHighlightPerTapEnabled(true);

	        Legend l = mChart.getLegend();
	        l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
	        l.setXEntrySpace(5f);
	        l.setYEntrySpace(0f);
	        l.setYOffset(-10f);
	        l.setForm(Legend.LegendForm.CIRCLE);
	        // With a null list, setData adds nothing, but the chart is still configured and the
	        // animation still runs.
	        setData(mList);
	        mChart.animateXY(1400, 1400);
	    }
	    
	    /**
	     * Builds four slices from the first four list elements, so a shorter list throws
	     * IndexOutOfBoundsException. Slices and labels are both added in element order 0, 2, 3, 1.
	     * Each Double is converted to float through its string form, so a null element becomes
	     * "null" and makes Float.parseFloat throw NumberFormatException.
	     */
	    private void setData(List<Double> mList)
	    {
	        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
	        if (mList != null)
	        {
	            // IMPORTANT: In a PieChart, no values (Entry) should have the
	         // same xIndex (even if from different DataSets), since no values
	            // can be drawn above each other.
	            yVals1.add(new Entry(Float.parseFloat(""
                        + String.valueOf(mList.get(0))), 0));
	            yVals1.add(new Entry(Float.parseFloat(""
	                    + String.valueOf(mList.get(2))), 2));
	            yVals1.add(new Entry(Float.parseFloat(""
	                    + String.valueOf(mList.get(3))), 3));
	            yVals1.add(new Entry(Float.parseFloat(""
	                    + String.valueOf(mList.get(1))), 1));
	            ArrayList<String> xVals = new ArrayList<String>();
	            parts.clear();
	            // Each label is a fixed prefix followed by the value's string as formatted by
	            // Utils.decimal2percent2.
	            parts.add("主力流入"+Utils.decimal2percent2(""+String.valueOf(mList
	                    .get(0))));
	            parts.add("散户流入"+Utils.decimal2percent2(""+String.valueOf(mList
	                    .get(2))));
	            parts.add("散户流出"+Utils.decimal2percent2(""+String.valueOf(mList
	                    .get(3))));
	            parts.add("主力流出"+Utils.decimal2percent2(""+String.valueOf(mList
	                    .get(1))));
                // Copies exactly the four labels just built; the loop bound assumes parts holds
                // four entries.
                for (int i = 0; i < 4; i++)
                    xVals.add(parts.get(i));

                PieDataSet dataSet = new PieDataSet(yVals1, "");
                dataSet.setSliceSpace(0f);
                dataSet.setSelectionShift(5f);
                // Slice values are not drawn, so the percentages reach the user only through the
                // label text.
                dataSet.setDrawValues(false);

                // add a lot of colors
                ArrayList<Integer> colors = new ArrayList<Integer>();
                // The template colors are appended five times and then holo blue; slices take
                // colors by entry index.
                for (int c : ColorTemplate.VORDIPLOM_COLORS2)
                    colors.add(c);
                for (int c : ColorTemplate.VORDIPLOM_COLORS2)
                    colors.add(c);
                for (int c : ColorTemplate.VORDIPLOM_COLORS2)
                    colors.add(c);
                for (int c : ColorTemplate.VORDIPLOM_COLORS2)
                    colors.add(c);
                for (int c : ColorTemplate.VORDIPLOM_COLORS2)
                    colors.add(c);
                colors.add(ColorTemplate.getHoloBlue());
                dataSet.setColors(colors);

                PieData data = new PieData(xVals, dataSet);
                data.setValueFormatter(new PercentFormatter());
                data.setValueTextSize(11f);
                data.setValueTextColor(Color.WHITE);
                data.setValueTypeface(tf);
                mChart.setData(data);

                // undo all highlights
                mChart.highlightValues(null);

                // Forces a redraw so that the new data shows at once.
                mChart.invalidate();
	        }
	    }
	    
	    /**
	     * True once onCreateView has bound the views; lazyLoad draws nothing before then.
	     */
	    private boolean isPrepared;
	    @Override
	    protected void lazyLoad()
	    {
	        super.lazyLoad();
	        // Both conditions must hold. If listData is still null, the chart is set up but holds
	        // no slices.
	        if (isPrepared && isVisible)
	        {
	            setChart(listData);
	        }
	    }
	     
	    /**
	     * Only stores the list and does not redraw, so it must be called before lazyLoad runs for
	     * the data to appear.
	     */
	    public void setChartData(List<Double> mList){
	    	listData = mList;
	    }
	     
	     /**
	      * For a list of size 1 to 5, shows that many labels in order and makes the rest
	      * INVISIBLE, which keeps their layout space. For example, three dates fill labels 1 to 3
	      * and hide labels 4 and 5. A size of 0 or above 5 matches no case and leaves the labels
	      * unchanged, and a null list throws.
	      */
	     public void setDate(List<String> listTime){
	    	 switch (listTime.size()) {
			case 1:
				tvDate1.setVisibility(View.VISIBLE);
				tvDate1.setText(listTime.get(0));
				tvDate2.setVisibility(View.INVISIBLE);
				tvDate3.setVisibility(View.INVISIBLE);
				tvDate4.setVisibility(View.INVISIBLE);
				tvDate5.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tvDate1.setVisibility(View.VISIBLE);
				tvDate2.setVisibility(View.VISIBLE);
				tvDate3.setVisibility(View.INVISIBLE);
				tvDate4.setVisibility(View.INVISIBLE);
				tvDate5.setVisibility(View.INVISIBLE);
				tvDate1.setText(listTime.get(0));
				tvDate2.setText(listTime.get(1));
				break;
			case 3:
				tvDate1.setVisibility(View.VISIBLE);
				tvDate2.setVisibility(View.VISIBLE);
				tvDate3.setVisibility(View.VISIBLE);
				tvDate4.setVisibility(View.INVISIBLE);
				tvDate5.setVisibility(View.INVISIBLE);
				tvDate1.setText(listTime.get(0));
				tvDate2.setText(listTime.get(1));
				tvDate3.setText(listTime.get(2));
				break;
			case 4:
				tvDate1.setVisibility(View.VISIBLE);
				tvDate2.setVisibility(View.VISIBLE);
				tvDate3.setVisibility(View.VISIBLE);
				tvDate4.setVisibility(View.VISIBLE);
				tvDate5.setVisibility(View.INVISIBLE);
				tvDate1.setText(listTime.get(0));
				tvDate2.setText(listTime.get(1));
				tvDate3.setText(listTime.get(2));
				tvDate4.setText(listTime.get(3));
				break;
			case 5:
				tvDate1.setVisibility(View.VISIBLE);
				tvDate2.setVisibility(View.VISIBLE);
				tvDate3.setVisibility(View.VISIBLE);
				tvDate4.setVisibility(View.VISIBLE);
				tvDate5.setVisibility(View.VISIBLE);
				tvDate1.setText(listTime.get(0));
				tvDate2.setText(listTime.get(1));
				tvDate3.setText(listTime.get(2));
				tvDate4.setText(listTime.get(3));
				tvDate5.setText(listTime.get(4));
				break;
			}
	     }
}
