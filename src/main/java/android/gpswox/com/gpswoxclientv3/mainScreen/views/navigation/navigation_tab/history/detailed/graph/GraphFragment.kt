/*
 * Draws a line chart of one sensor's history readings and lets the user choose which sensor to
 * chart. The fragment shares HistoryDetailsViewModel with its activity. One observed list fills a
 * sensor picker, and each pick is passed back to the view model. A second observed list supplies
 * the readings that are turned into chart points. Chart styling is applied in onCreateView and
 * observers are attached in onActivityCreated, so rootView is already set before any observer
 * callback uses it.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.graph

import android.graphics.Color
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.history.detailed.HistoryDetailsViewModel
import android.gpswox.com.gpswoxclientv3.models.history.SensorHistory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import java.text.SimpleDateFormat
import java.util.Locale
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.selector
import org.jetbrains.anko.uiThread

class GraphFragment : Fragment() {


    private lateinit var rootView: View

    /**
     * Readings arrive as "yyyy-MM-dd HH:mm" text in dateFormatFull's pattern and are reformatted
     * with labelFormat, which drops the year to keep axis labels short.
     */
    val labelFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    val dateFormatFull = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_graph, container, false)
        setupChart()
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setObservers()
    }

    /**
     * Scoped to the activity, so other fragments of that activity get the same instance.
     * activity!! throws if the fragment is detached when this is first read in setObservers.
     */
    internal val sharedViewModel: HistoryDetailsViewModel by lazy {
        ViewModelProviders.of(activity!!).get(HistoryDetailsViewModel::class.java)
    }

    private fun setObservers(){

        // An empty sensor list hides the picker button instead of building a selector with nothing
        // to index.
        sharedViewModel.observeSensorsSelects().observe(viewLifecycleOwner, Observer { list ->
            if(list.isNotEmpty()){
                setupSelector(list)
            }else{
                rootView.findViewById<CardView>(R.id.cvBtnSelectSensorGraph).isVisible = false
            }
        })

        sharedViewModel.observeSelectedSensorsList().observe(viewLifecycleOwner, Observer { list->
            if(list != null && list.size > 0){
                // Build chart entries off the main thread, then render on the UI thread
                doAsync {
                    val yEntry = ArrayList<Entry>()
                    val xValues = ArrayList<String>()
                    for (i in 0 until list.size){
                        // The x value is the list index, not the time, so points are evenly spaced
                        // whatever the gaps between readings; xValues[i] is the label for entry i.
                        val entry = Entry(list[i].value,i)
                        yEntry.add(entry)

                        // SimpleDateFormat is not thread-safe, and each new list starts its own
                        // doAsync block, so parsing and formatting share one lock.
                        synchronized(dateFormatFull) {
                            val date = dateFormatFull.parse(list[i].date)
                            xValues.add(labelFormat.format(date))
                        }

                    }
                    uiThread { setChart(yEntry,xValues) }
                }
            }
        })
    }

    /**
     * Sets styling only; data is attached later by setChart.
     */
    private fun setupChart(){
        rootView.findViewById<LineChart>(R.id.lineChart).setGridBackgroundColor(getColor(R.color.material_grey200))
        rootView.findViewById<LineChart>(R.id.lineChart).setDrawGridBackground(true)
        rootView.findViewById<LineChart>(R.id.lineChart).setDescription("")
        rootView.findViewById<LineChart>(R.id.lineChart).setDragEnabled(true)
        rootView.findViewById<LineChart>(R.id.lineChart).setPinchZoom(true)
        rootView.findViewById<LineChart>(R.id.lineChart).axisLeft.textColor = getColor(R.color.material_black)

        rootView.findViewById<LineChart>(R.id.lineChart).xAxis.textColor = getColor(R.color.material_black)
        rootView.findViewById<LineChart>(R.id.lineChart).xAxis.gridColor = Color.rgb(234, 234, 234)
        rootView.findViewById<LineChart>(R.id.lineChart).xAxis.position = XAxis.XAxisPosition.BOTTOM

        rootView.findViewById<LineChart>(R.id.lineChart).axisLeft.gridColor = Color.rgb(234, 234, 234)
        // Forces exactly 4 evenly spaced labels on the left axis.
        rootView.findViewById<LineChart>(R.id.lineChart).axisLeft.setLabelCount(4,true)
    }

    internal fun setChart(yEntry: ArrayList<Entry>,xValues: ArrayList<String>) {
        // Clearing first drops the previous sensor's data, so only the latest list is shown.
        rootView.findViewById<LineChart>(R.id.lineChart).clear()
        val set = LineDataSet(yEntry, "Selected sensor")
        set.setColor(getColor(R.color.primary))
        set.setLineWidth(1f)

        set.setDrawValues(true)

        set.setFillAlpha(80)
        set.setFillColor(getColor(R.color.primary))
        set.setDrawFilled(true)
        set.setDrawCircles(true)
        val list = arrayListOf(set)
        // The labels are handed over with the data set, so label i sits under point i.
        val data = LineData(xValues, list)
        rootView.findViewById<LineChart>(R.id.lineChart).setData(data)
    }

    private fun getColor(color: Int) : Int{
        // context!! throws if the fragment is not attached.
        return ContextCompat.getColor(context!!,color)
    }

    private fun setupSelector(selectList: List<SensorHistory>){
        // The first sensor's name is shown at start, but only a tap in the dialog calls
        // setSelectedSensorForGraph.
        setSensorSelectorText(selectList[0])

        rootView.findViewById<CardView>(R.id.cvBtnSelectSensorGraph).setOnClickListener {
            val list = selectList.map { it.name }
           // The dialog index i points back into selectList because the names were mapped in the
           // same order.
           requireActivity().selector(getString(R.string.sensors),list){ _, i ->
               setSensorSelectorText(selectList[i])
                  sharedViewModel.setSelectedSensorForGraph(selectList[i])
               }
        }
    }

    /**
     * Changes only the shown name; the log line also prints sufix.
     */
    internal fun setSensorSelectorText(sensorHistory: SensorHistory){
        Log.i("dsdsdf",sensorHistory.sufix + " " + sensorHistory.name)
        rootView.findViewById<TextView>(R.id.tvSelectedSensorName).text = sensorHistory.name
    }

}
