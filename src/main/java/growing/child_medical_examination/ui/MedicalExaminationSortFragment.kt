/*
 * Shows one student's health-check history for a single kind of measurement (height, weight,
 * eyesight or teeth, chosen by fromType) as a line chart and a record list, and lets height and
 * weight records be added or deleted. onCreate reads the student id, kind and sex from the
 * arguments that getInstance builds. onCreateView binds the views, sets up the chart and adapters,
 * labels the screen in initData, and asks the presenter for data through lintServerData. The
 * presenter answers through one of the getStudent*Data callbacks, which show the current reference
 * standard, fill the adapter, and plot a copy of the records sorted by date with one record per
 * date. The chart's tap listener and its x-axis formatter read that copy by x index, so the stored
 * copy and the plotted points must keep the same index order; successful add or delete callbacks
 * post a MedicalEvent and reload everything.
 */
package growing.child_medical_examination.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.norrovio.R
import com.eldevio.common.mvp.MVPBaseFragment
import com.eldevio.common.utils.DisplayUtils
import com.eldevio.common.widget.alert.GrowingDefaultAlertDialog

import de.greenrobot.event.EventBus

import growing.child_medical_examination.adapter.EyesightDataRecordAdapter
import growing.child_medical_examination.adapter.HeightAndWeightDataRecordAdapter
import growing.child_medical_examination.adapter.ToothDataRecordAdapter
import growing.child_medical_examination.mvp.MedicalEvent
import growing.child_medical_examination.mvp.model.AddStudentHeightDataModel
import growing.child_medical_examination.mvp.model.AddStudentWeightDataModel
import growing.child_medical_examination.mvp.model.DelModel
import growing.child_medical_examination.mvp.model.EyesightDataRecordModel
import growing.child_medical_examination.mvp.model.HealthCheckStandardModel
import growing.child_medical_examination.mvp.model.HeightAndWeightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentEyesightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentHeightAndWeightDataRecordModel
import growing.child_medical_examination.mvp.model.StudentToothDataRecordModel
import growing.child_medical_examination.mvp.model.ToothDataRecordModel
import growing.child_medical_examination.mvp.presenter.IChildMEContract
import growing.child_medical_examination.mvp.presenter.MedicalExaminationSortPresenter
import growing.common.GlobalVariable
import growing.interflow.utils.SwipeItemLayout

import java.util.TreeMap

/**
 * Implements the view contract itself, so the presenter built in createPresenter calls its results
 * straight back into this fragment.
 */
class MedicalExaminationSortFragment : MVPBaseFragment<IChildMEContract.IMedicalExaminationSortView,MedicalExaminationSortPresenter>(),IChildMEContract.IMedicalExaminationSortView {
    /**
     * Receives the standard text of the chosen HealthCheckStandardModel in each data callback.
     */
    private var tvReferenceStandard: TextView?=null
    private var lineChart: LineChart? = null
    /**
     * Panel holding tvDate and tvAge; shown when a chart point is tapped and hidden again by
     * onNothingSelected.
     */
    private var cSelWidget:ConstraintLayout?=null
    private var tvDate: TextView? = null
    private var tvAge: TextView? = null
    private var tvDataType:TextView?=null
    private var tvDataTypeTwo:TextView?=null
    private var tvDataTypeCompany:TextView?=null
    private var cReferenceStandard:ConstraintLayout?=null
    /**
     * Decides which presenter request, adapter, labels and stored record list are used; a value
     * outside 0..3 leaves labels empty and requests nothing.
     */
    var fromType:Int=0//0：身高  1：体重 2：眼睛 3：牙齿
    private var tvRecordType:TextView?=null
    /**
     * Holds the most recent non-empty standard list from a data callback and is handed to
     * ReferenceStandardActivity; it stays null until such a callback arrives.
     */
    private var healthCheckStandardModelSet:ArrayList<HealthCheckStandardModel>?=null
    /**
     * Visible when a response is null or its record list is empty, and hidden otherwise.
     */
    private var cNoSourceHint:ConstraintLayout?=null
    private var tvNoSourceHint:TextView?=null
    private var tvNoSourceHintTwo:TextView?=null
    /**
     * btnRecord and btnSave open identical input dialogs and are both shown only for height and
     * weight.
     */
    private var btnRecord:Button?=null
    private var recyclerView: RecyclerView? = null
    private var btnSave:Button?=null
    
    private var hWAdapter:HeightAndWeightDataRecordAdapter?=null
    /**
     * A single lazily created instance, so the remove-then-add in lintServerData acts on the same
     * object and repeated reloads keep one listener registered; it needs a non-null context at
     * first use.
     */
    private val swipeTouchListener by lazy { SwipeItemLayout.OnSwipeItemTouchListener(context!!) }
    private var eyesAdapter:EyesightDataRecordAdapter?=null
    private var toothAdapter:ToothDataRecordAdapter?=null
    /**
     * Date-sorted records with one per date; element i is the chart point at x = i for height and
     * weight.
     */
    private var heightAndWeightDataRecordModelSet:ArrayList<HeightAndWeightDataRecordModel>?=null
    /**
     * Same index contract as the height and weight list, used for eyesight points.
     */
    private var eyesightDataRecordModelSet:ArrayList<EyesightDataRecordModel>?=null
    /**
     * Same index contract, used for tooth points.
     */
    private var toothDataRecordModelSet:ArrayList<ToothDataRecordModel>?=null
    /**
     * Filled from the arguments in onCreate and sent with every presenter request and new record.
     */
    var studentId:String=""
    /**
     * Only forwarded to ReferenceStandardActivity.
     */
    private var sex:String=""
    companion object{
        private const val TYPE="TYPE"
        private const val STUDENT_ID="STUDENT_ID"
        private const val SEX="SEX"
        /**
         * Puts the values into the arguments Bundle so they survive fragment re-creation; the same
         * key constants are reused as Intent extra keys when opening ReferenceStandardActivity.
         * sex has no default and must always be passed.
         */
        fun getInstance(fromType: Int = 0, studentId: String = "",sex:String): MedicalExaminationSortFragment {
            val fragment = MedicalExaminationSortFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, fromType)
            bundle.putString(STUDENT_ID, studentId)
            bundle.putString(SEX,sex)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments must be set, as getInstance does; a missing key falls back to an empty string
        // or to 0, which means height.
        arguments!!.getString(STUDENT_ID,"").let {
            studentId=it!!
        }
        fromType=arguments!!.getInt(TYPE,0)
        sex=arguments!!.getString(SEX,"")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView must run before initData, because initData writes to the views found there and
        // lintServerData attaches the adapters created there.
        val v= inflater.inflate(R.layout.fragment_medical_examination_sort, container, false)
        initView(v)
        initData()
        return v
    }

    /**
     * Shows the unit in brackets beside the value label; for example "cm" becomes "(cm)", and an
     * empty unit hides the label.
     */
    private fun lintUnit(unit:String){//单位
        if(unit.isNotEmpty()){
            tvDataTypeCompany?.text="(${unit})"
            tvDataTypeCompany?.visibility=View.VISIBLE
        }else{
            tvDataTypeCompany?.visibility=View.GONE
        }
    }

    /**
     * Fills the fixed labels for the current kind and then triggers the first load. For eyesight
     * the two labels mean left and right, matching the two plotted series; for teeth they mean
     * teeth and caries, matching toothCount and dentalCariesCount.
     */
    private fun initData() {
        lintServerData()
        tvDataType?.text = when (fromType) {
            0 -> {
                "宝宝身高"
            }
            1 -> {
                "宝宝体重"
            }
            2 -> {
                "左"
            }
            3 -> {
                "牙齿"
            }
            else -> {
                ""
            }
        }
        tvDataTypeTwo?.text = when (fromType) {
            2 -> {
                "右"
            }
            3 -> {
                "龋齿"
            }
            else -> {
                ""
            }
        }
        tvRecordType?.text=when(fromType){
            0->{"身高记录"}
            1->{"体重记录"}
            2->{"视力记录"}
            3->{"牙齿记录"}
            else->{""}
        }
        // The second label appears only for the two-series kinds, eyesight and teeth.
        tvDataTypeTwo?.visibility=if(fromType==2||fromType==3) View.VISIBLE else View.GONE
        tvNoSourceHint?.text= when (fromType) {
            0 -> "还没有记录过身高"
            1 -> "还没有记录过体重"
            else -> "暂无数据"
        }
        tvNoSourceHintTwo?.text=when(fromType){
            0,1->"记录身高后在这里会看到变化趋势哦"
            2,3->"老师上传后在这里会看到相关信息哦"
            else->""
        }

        // Only height and weight can be entered here; the eyesight and teeth hint says the data
        // comes from teacher uploads.
        btnRecord?.visibility=if(fromType==0||fromType==1) View.VISIBLE else View.GONE
        btnRecord?.text=  when(fromType){
            0->"记录身高"
            1->"记录体重"
            else->{""}
        }
        btnSave?.visibility=if(fromType==0||fromType==1) View.VISIBLE else View.GONE
        btnSave?.text=  when(fromType){
            0->"记录身高"
            1->"记录体重"
            else->{""}
        }
        
    }

    /**
     * Attaches the adapter for the current kind and requests fresh data. It is called by initData
     * and again after each successful add or delete, so every reload replaces the list and chart
     * with the new response.
     */
    private fun lintServerData(){

        when (fromType) {
            0 -> {
                recyclerView?.adapter = hWAdapter
                // Removing before adding keeps exactly one copy of the shared swipe listener
                // across repeated reloads.
                recyclerView?.removeOnItemTouchListener(swipeTouchListener)
                recyclerView?.addOnItemTouchListener(swipeTouchListener)
                mPresenter.getStudentHeightData(studentId)
            }//身高
            1 -> {
                recyclerView?.adapter = hWAdapter
                recyclerView?.removeOnItemTouchListener(swipeTouchListener)
                recyclerView?.addOnItemTouchListener(swipeTouchListener)
                mPresenter.getStudentWeightData(studentId)
            }//体重
            // The eyesight and teeth branches add no swipe listener, so their rows get no
            // swipe-delete gesture from this code.
            2 -> {
                recyclerView?.adapter = eyesAdapter
                recyclerView?.removeOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context!!))
                mPresenter.getStudentEyesightData(studentId)
            }//视力
            3 -> {
                recyclerView?.removeOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context!!))
                recyclerView?.adapter = toothAdapter
                mPresenter.getStudentToothData(studentId)
            }//牙齿
        }
    }

    private fun initView(view: View) {
        cReferenceStandard=view.findViewById(R.id.c_reference_standard)
        // Opens the reference-standard screen with the sex, the kind and the standard list; the
        // list is still null if no data callback has delivered standards yet.
        cReferenceStandard?.setOnClickListener {
            startActivity(Intent(context,ReferenceStandardActivity::class.java).apply {
                putExtra(SEX,sex)
                putExtra(TYPE,fromType)
                putParcelableArrayListExtra("HEALTH_CHECK_STANDARD_MODEL_SET", healthCheckStandardModelSet)
            })
        }
        cSelWidget=view.findViewById(R.id.c_sel_widget)
        tvDate = view.findViewById(R.id.tv_date)
        tvAge = view.findViewById(R.id.tv_age)
        tvDataType = view.findViewById(R.id.tv_data_type)
        tvDataTypeTwo = view.findViewById(R.id.tv_data_type_two)
        tvDataTypeCompany = view.findViewById(R.id.tv_data_type_company)
        tvRecordType=view.findViewById(R.id.tv_record_type)
        lineChart = view.findViewById(R.id.chart)
        initChart()
        tvReferenceStandard = view.findViewById(R.id.tv_reference_standard)
        cNoSourceHint =view.findViewById(R.id.c_no_source_hint)
        tvNoSourceHint =view.findViewById(R.id.tv_no_source_hint)
        tvNoSourceHintTwo =view.findViewById(R.id.tv_no_source_hint_two)
        btnRecord =view.findViewById(R.id.btn_record)
        btnRecord?.setOnClickListener {
            when (fromType) {
                0 -> {
                    // The third argument passes the kind (0 for height) on to the dialog.
                    val mIOS = MedicalExaminationDialog(
                        context!!, R.style.alert_dialog, 0,
                        "取消",
                        "保存",
                        "请输入当前身高",
                        null,object : MedicalExaminationDialog.OnGrowingDAlertListener {
                        override fun growingDAlert(dialog: Dialog?, editInput: String) {
                            dialog?.dismiss()
                            mPresenter.postAddStudentHeightData(
                                AddStudentHeightDataModel(editInput.toDouble(), studentId,
                                    GlobalVariable.getGlobalVariable().currentUserId)
                            )
                        }
                    }
                    )
                    mIOS.show()
                }
                1 -> {
                    val mIOS = MedicalExaminationDialog(
                        context!!, R.style.alert_dialog,1,
                        "取消",
                        "保存",
                        "请输入当前体重",
                        null,object : MedicalExaminationDialog.OnGrowingDAlertListener {
                        override fun growingDAlert(dialog: Dialog?, editInput: String) {
                            dialog?.dismiss()
                            mPresenter.postAddStudentWeightData(
                                AddStudentWeightDataModel(editInput.toDouble(),studentId,
                                    GlobalVariable.getGlobalVariable().currentUserId)
                            )
                        }
                    }
                    )
                    mIOS.show()
                }
            }//记录身高、体重
        }
        btnSave =view.findViewById(R.id.btn_save)
        // Same behaviour as btnRecord, with a separate copy of the dialog code, so a change to one
        // must be repeated in the other.
        btnSave?.setOnClickListener {
            when (fromType) {
                0 -> {
                    val mIOS = MedicalExaminationDialog(
                        context!!, R.style.alert_dialog,0,
                        "取消",
                        "保存",
                        "请输入当前身高",
                        null,object : MedicalExaminationDialog.OnGrowingDAlertListener {
                        override fun growingDAlert(dialog: Dialog?, editInput: String) {
                            dialog?.dismiss()
                            mPresenter.postAddStudentHeightData(
                                AddStudentHeightDataModel(editInput.toDouble(), studentId,
                                    GlobalVariable.getGlobalVariable().currentUserId)
                            )
                        }
                    }
                    )
                    mIOS.show()
                }
                1 -> {
                    val mIOS = MedicalExaminationDialog(
                        context!!, R.style.alert_dialog, 1,
                        "取消",
                        "保存",
                        "请输入当前体重",
                        null,object : MedicalExaminationDialog.OnGrowingDAlertListener {
                        override fun growingDAlert(dialog: Dialog?, editInput: String) {
                            dialog?.dismiss()
                            mPresenter.postAddStudentWeightData(
                                AddStudentWeightDataModel(editInput.toDouble(), studentId,
                                    GlobalVariable.getGlobalVariable().currentUserId)
                            )
                        }
                    }
                    )
                    mIOS.show()
                }
            }//记录身高、体重
        }
        recyclerView=view.findViewById(com.tencent.liteav.liveroom.R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        hWAdapter=HeightAndWeightDataRecordAdapter(context!!)
        // Handles a delete request from a row. A null record is ignored. Records with recordType 1
        // are refused with an alert saying health-check data cannot be deleted. Any other record
        // is sent for deletion by its dataRecordId, and the result returns in
        // postDelStudentHealthCheckData.
        hWAdapter?.onHeightAndWeightDataRecordListener = object :HeightAndWeightDataRecordAdapter.OnHeightAndWeightDataRecordListener{
            override fun delRecord(d: HeightAndWeightDataRecordModel?) {
                if(d!=null){
                    if(d.recordType==1){
                        GrowingDefaultAlertDialog(context!!, R.style.alert_dialog,"确定","删除失败","体检数据不支持删除",GrowingDefaultAlertDialog.OnGrowingDAlertListener { alertDialog ->
                            alertDialog.dismiss()
                        }).show()
                    }else{
                        mPresenter.postDelStudentHealthCheckData(
                            DelModel(d.dataRecordId,
                                GlobalVariable.getGlobalVariable().currentUserId)
                        )
                    }
                }
            }
        }
        // Created here but attached to the list only by lintServerData for kinds 2 and 3.
        eyesAdapter=EyesightDataRecordAdapter(context!!)
        toothAdapter=ToothDataRecordAdapter(context!!)
    }
    /**
     * Sets up chart behaviour once; data is set later by the data callbacks, and until then the
     * no-data text is shown.
     */
    private fun initChart(){
        lineChart?.setNoDataText("暂无数据")
        lineChart?.setNoDataTextColor(Color.WHITE)
        lineChart?.description?.isEnabled = false
        lineChart?.setTouchEnabled(true)
        lineChart?.isDragEnabled = true
        lineChart?.setScaleEnabled(true)
        lineChart?.setPinchZoom(true)
        lineChart?.legend?.form = Legend.LegendForm.NONE//表头（左右）不显示
        lineChart?.setBackgroundColor(Color.parseColor("#7195CE"))
        // A point's x is its index in the stored list for the current kind. For example, tapping x
        // = 2 on the height chart shows the third stored record's recordDate, and tvAge reads
        // "recordAge: y". Teeth show y as a whole number. Any exception from the lookup is printed
        // and leaves the previous text in place.
        lineChart?.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {

            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // The panel is shown before the null and negative checks, so it becomes visible
                // even when the method returns early.
                cSelWidget?.visibility=View.VISIBLE
                if(e!=null){
                    if(e.x<0){
                        return
                    }
                    try {
                        when(fromType){
                            0,1->{
                               val model= heightAndWeightDataRecordModelSet?.get(e.x.toInt())
                                tvDate?.text=model?.recordDate
                                tvAge?.text="${model?.recordAge}: ${e.y}"
                            }
                            2->{
                                val model= eyesightDataRecordModelSet?.get(e.x.toInt())
                                tvDate?.text=model?.recordDate
                                tvAge?.text="${model?.recordAge}: ${e.y}"
                            }
                            3->{
                                val model= toothDataRecordModelSet?.get(e.x.toInt())
                                tvDate?.text=model?.recordDate
                                tvAge?.text="${model?.recordAge}: ${e.y.toInt()}"
                            }
                        }

                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onNothingSelected() {
                cSelWidget?.visibility=View.GONE
            }
        })

        val xAxis = lineChart?.xAxis
        xAxis?.position = XAxis.XAxisPosition.BOTTOM
        xAxis?.textColor = Color.parseColor("#ffffff")
        xAxis?.textSize = 13f
        xAxis?.gridColor = Color.parseColor("#8AA9D9")
        xAxis?.axisLineColor=Color.parseColor("#8AA9D9")
        // Converts 0.5 dp to pixels so grid and axis lines keep the same physical thickness on
        // every screen density.
        xAxis?.gridLineWidth = DisplayUtils.dp2px(context, 0.5f).toFloat()
        xAxis?.axisLineWidth = DisplayUtils.dp2px(context, 0.5f).toFloat()

        val leftAxis = lineChart?.axisLeft
        // Asks for about seven left-axis labels without forcing an exact count.
        leftAxis?.setLabelCount(7, false)
        leftAxis?.textColor = Color.parseColor("#ffffff")
        leftAxis?.textSize = 13f
        leftAxis?.gridColor = Color.parseColor("#8AA9D9")
        leftAxis?.axisLineColor=Color.parseColor("#8AA9D9")
        leftAxis?.gridLineWidth = DisplayUtils.dp2px(context, 0.5f).toFloat()

        val rightAxis = lineChart?.axisRight
        // Only the left axis carries value labels.
        rightAxis?.isEnabled = false
        // Labels each x position with the recordAge of the stored record at that index.
        // value.toInt() truncates, so 1.6 reads index 1. A negative value, a missing list or an
        // out-of-range index gives an empty label.
        xAxis?.valueFormatter = object : IAxisValueFormatter {

            override fun getFormattedValue(value: Float, axis: AxisBase?): String {
                try {
                    if (value.toInt()< 0) {
                        return ""
                    }
                    when(fromType){
                        0,1->{
                            val model= heightAndWeightDataRecordModelSet?.get(value.toInt())
                            return model?.recordAge ?: ""
                        }
                        2->{
                            val model= eyesightDataRecordModelSet?.get(value.toInt())
                            return model?.recordAge ?: ""
                        }
                        3->{
                            val model= toothDataRecordModelSet?.get(value.toInt())
                            return model?.recordAge ?: ""
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }
        }
    }
    /**
     * Attaches this fragment as the presenter's view as soon as the presenter is built, so
     * callbacks have a target before the first request.
     */
    override fun createPresenter(): MedicalExaminationSortPresenter {
        return MedicalExaminationSortPresenter(context!!).apply {
            this.attachView(this@MedicalExaminationSortFragment)
        }
    }

    /**
     * Errors change nothing on screen; the previous chart, list and hints stay as they were.
     */
    override fun onError(errorMsg: String?) {

    }

    /**
     * 获取学生身高
     */
    override fun getStudentHeightData(studentHeightAndWeightDataRecordModel: StudentHeightAndWeightDataRecordModel?) {
        lintStudentHeightAndWeightDataRecordModel(studentHeightAndWeightDataRecordModel)
    }
    /**
     * Shared by the height and weight callbacks. It shows the unit and standard, gives the adapter
     * the records as received, and plots a date-sorted copy with one record per date. A null
     * response shows the no-data hint and leaves the chart and stored list unchanged.
     */
    private fun lintStudentHeightAndWeightDataRecordModel(m: StudentHeightAndWeightDataRecordModel?){
        cNoSourceHint?.visibility=if(m==null) View.VISIBLE else View.GONE
        if(m!=null){
            lintUnit(m.unit)
            // The cast requires standardList to be an ArrayList of standards at runtime.
            val tempHealthCheckStandardModelSet=m.standardList as ArrayList<HealthCheckStandardModel>

            if(!tempHealthCheckStandardModelSet.isNullOrEmpty()){
                healthCheckStandardModelSet=tempHealthCheckStandardModelSet

              // Starts with the first standard and ends on the last one whose isCurrent is 1. For
              // example, flags [0, 1, 1] pick the third standard, and flags [0, 0] keep the first.
              var healthCheckStandardModel= tempHealthCheckStandardModelSet[0]
                tempHealthCheckStandardModelSet.forEach{
                    if(it.isCurrent==1){
                        healthCheckStandardModel=it
                    }
                }

                tvReferenceStandard?.text=healthCheckStandardModel.standard
            }
            val tempHeightAndWeightDataRecordModelSet=m.dataRecordList as ArrayList<HeightAndWeightDataRecordModel>
            // Recomputed from the record list so that a response with no records also shows the
            // hint.
            cNoSourceHint?.visibility=if(tempHeightAndWeightDataRecordModelSet.isNullOrEmpty()) View.VISIBLE else View.GONE
            if(!tempHeightAndWeightDataRecordModelSet.isNullOrEmpty()){
                hWAdapter?.unit = m.unit
                // The adapter gets the records in server order with duplicates kept, while the
                // chart uses the sorted, deduplicated copy, so list rows and chart points can
                // differ in order and count.
                hWAdapter?.initMDatas(tempHeightAndWeightDataRecordModelSet)
                val values1 = java.util.ArrayList<Entry>()
                val dataSets = java.util.ArrayList<ILineDataSet>()
                // Tracks which recordDate strings have been seen; only whether a key is present
                // matters.
                val map=TreeMap<String,Entry>(Comparator<String> { o1, o2 -> o1.compareTo(o2) })
                val sortedRecords=java.util.ArrayList(tempHeightAndWeightDataRecordModelSet)
                // Dates are compared as strings, so the order is chronological only when every
                // recordDate has the same fixed-width format. The sort is stable, so among records
                // with the same date the one earliest in server order comes first and is the one
                // kept.
                sortedRecords.sortWith(Comparator { o1, o2 ->
                    o1.recordDate.compareTo(o2.recordDate)
                })
                val recordModelSet = java.util.ArrayList<HeightAndWeightDataRecordModel>()
                for(index in 0 until sortedRecords.size){
                    val record=sortedRecords[index]
                    val tempEntry=map.get(record.recordDate)
                    if(tempEntry==null){
                        map.put(record.recordDate,Entry(index.toFloat(),record.recordValue.toFloat()))
                        recordModelSet.add(record)
                    }
                }
                // Points are re-indexed after deduplication so their x values run 0..n-1 with no
                // gaps. For example, sorted dates [a, a, b] give two points: x 0 from the first a
                // record and x 1 from b.
                for(index in 0 until recordModelSet.size){
                    val model = recordModelSet[index]
                    values1.add(Entry(index.toFloat(), model.recordValue.toFloat()))
                }
                // Must match the plotted x indexes, because the tap listener and the axis
                // formatter look records up in this list.
                this.heightAndWeightDataRecordModelSet=recordModelSet
                // Forcing n labels over the x range 0..n-1 puts one label on each point; for
                // example, 4 points give labels at x 0, 1, 2 and 3.
                lineChart?.xAxis?.setLabelCount(values1.size,true)
                val d1 = LineDataSet(values1, null)
                // Drawn as a smooth curve with no value text; exact values appear through point
                // selection.
                d1.mode=LineDataSet.Mode.CUBIC_BEZIER
                d1.lineWidth = 1.5f
                d1.circleRadius = 3.5f
                d1.highLightColor = Color.parseColor("#ffffff")
                d1.color = Color.parseColor("#ffffff")
                d1.setCircleColor(Color.parseColor("#ffffff"))
                d1.setCircleColorHole(Color.parseColor("#ffffff"))
                d1.setDrawValues(false)
                d1.setDrawIcons(false)

                dataSets.add(d1)
                val data = LineData(dataSets)
                lineChart?.data = data
                // Animates the line along the x axis over 750 ms.
                lineChart?.animateX((0.75*1000).toInt())


            }
        }
    }

    /**
     * 获取学生体重
     */
    override fun getStudentWeightData(studentHeightAndWeightDataRecordModel: StudentHeightAndWeightDataRecordModel?) {
        lintStudentHeightAndWeightDataRecordModel(studentHeightAndWeightDataRecordModel)
    }

    /**
     * 获取学生视力
     */
    override fun getStudentEyesightData(studentEyesightDataRecordModel: StudentEyesightDataRecordModel?) {
        // Follows the same flow as the height and weight handler, but plots two series from each
        // record: left and right eyesight.
        cNoSourceHint?.visibility=if(studentEyesightDataRecordModel==null) View.VISIBLE else View.GONE
        if(studentEyesightDataRecordModel!=null){
            lintUnit(studentEyesightDataRecordModel.unit)
            val tempHealthCheckStandardModelSet=studentEyesightDataRecordModel.standardList as ArrayList<HealthCheckStandardModel>

            if(!tempHealthCheckStandardModelSet.isNullOrEmpty()){
                healthCheckStandardModelSet=tempHealthCheckStandardModelSet

                var healthCheckStandardModel= tempHealthCheckStandardModelSet[0]
                tempHealthCheckStandardModelSet.forEach{
                    if(it.isCurrent==1){
                        healthCheckStandardModel=it
                    }
                }

                tvReferenceStandard?.text=healthCheckStandardModel.standard
            }
            val tempDataRecordModelSet=studentEyesightDataRecordModel.dataRecordList as ArrayList<EyesightDataRecordModel>
            cNoSourceHint?.visibility=if(tempDataRecordModelSet.isNullOrEmpty()) View.VISIBLE else View.GONE
            if(!tempDataRecordModelSet.isNullOrEmpty()){
                eyesAdapter?.unit = studentEyesightDataRecordModel.unit
                eyesAdapter?.initMDatas(tempDataRecordModelSet)

                val tempRecordModelSet = arrayListOf<EyesightDataRecordModel>()
                tempRecordModelSet.addAll(tempDataRecordModelSet)
                val recordModelSet = arrayListOf<EyesightDataRecordModel>()
                val values1 = java.util.ArrayList<Entry>()
                val values2 = java.util.ArrayList<Entry>()
                // A set of seen dates; the stored value is never read.
                val map=HashMap<String,String>()
                val dataSets = java.util.ArrayList<ILineDataSet>()
                tempRecordModelSet.sortWith(Comparator { o1, o2 ->
                    o1.recordDate.compareTo(o2.recordDate)
                })
                for(index in 0 until tempRecordModelSet.size){
                    val record=tempRecordModelSet[index]
                    val tempEntry=map[record.recordDate]
                    if(tempEntry==null){
                        map[record.recordDate]=""
                        recordModelSet.add(record)
                    }
                }
                for(index in 0 until recordModelSet.size){
                    val model = recordModelSet[index]
                    // The left eye goes into the first, white series and the right eye into the
                    // second, matching the left and right labels set in initData.
                    values1.add(Entry(index.toFloat(), model.leftEyesight.toFloat()))
                    values2.add(Entry(index.toFloat(), model.rightEyesight.toFloat()))
                }
                this.eyesightDataRecordModelSet=recordModelSet
                lineChart?.xAxis?.setLabelCount(values1.size,true)
                val d1 = LineDataSet(values1, null)
                d1.mode=LineDataSet.Mode.CUBIC_BEZIER
                d1.lineWidth = 1.5f
                d1.circleRadius = 3.5f
                d1.highLightColor = Color.parseColor("#ffffff")
                d1.color = Color.parseColor("#ffffff")
                d1.setCircleColor(Color.parseColor("#ffffff"))
                d1.setCircleColorHole(Color.parseColor("#ffffff"))
                d1.setDrawValues(false)
                d1.setDrawIcons(false)

                // A different colour separates the right-eye series from the left-eye series.
                val d2 = LineDataSet(values2, null)
                d2.mode=LineDataSet.Mode.CUBIC_BEZIER
                d2.lineWidth = 1.5f
                d2.circleRadius = 3.5f
                d2.highLightColor = Color.parseColor("#A0D9E5")
                d2.color = Color.parseColor("#A0D9E5")
                d2.setCircleColor(Color.parseColor("#94DDFC"))
                d2.setCircleColorHole(Color.parseColor("#94DDFC"))
                d2.setDrawValues(false)
                d2.setDrawIcons(false)

                dataSets.add(d1)
                dataSets.add(d2)
                val data = LineData(dataSets)
                lineChart?.data = data
                lineChart?.animateX((0.75*1000).toInt())
            }
        }
    }

    /**
     * 获取学生牙齿
     */
    override fun getStudentToothData(studentToothDataRecordModel: StudentToothDataRecordModel?) {
        // Follows the same flow as the eyesight handler, with the total tooth count and the caries
        // count as the two series.
        cNoSourceHint?.visibility=if(studentToothDataRecordModel==null) View.VISIBLE else View.GONE
        if(studentToothDataRecordModel!=null){
            lintUnit(studentToothDataRecordModel.unit)
            val tempHealthCheckStandardModelSet=studentToothDataRecordModel.standardList as ArrayList<HealthCheckStandardModel>

            if(!tempHealthCheckStandardModelSet.isNullOrEmpty()){
                healthCheckStandardModelSet=tempHealthCheckStandardModelSet

                var healthCheckStandardModel= tempHealthCheckStandardModelSet[0]
                tempHealthCheckStandardModelSet.forEach{
                    if(it.isCurrent==1){
                        healthCheckStandardModel=it
                    }
                }

                tvReferenceStandard?.text=healthCheckStandardModel.standard
            }
            val tempDataRecordModelSet=studentToothDataRecordModel.dataRecordList as ArrayList<ToothDataRecordModel>
            cNoSourceHint?.visibility=if(tempDataRecordModelSet.isNullOrEmpty()) View.VISIBLE else View.GONE
            if(!tempDataRecordModelSet.isNullOrEmpty()){
                toothAdapter?.unit = studentToothDataRecordModel.unit
                toothAdapter?.initMDatas(tempDataRecordModelSet)
                val values1 = java.util.ArrayList<Entry>()
                val values2 = java.util.ArrayList<Entry>()
                // Only the presence of a date key matters here; the stored Entry is not read.
                val map=TreeMap<String,Entry>(Comparator<String> { o1, o2 -> o1.compareTo(o2) })
                val dataSets = java.util.ArrayList<ILineDataSet>()

                val sortedRecords=java.util.ArrayList(tempDataRecordModelSet)
                sortedRecords.sortWith(Comparator { o1, o2 ->
                    o1.recordDate.compareTo(o2.recordDate)
                })
                val recordModelSet = java.util.ArrayList<ToothDataRecordModel>()
                for(index in 0 until sortedRecords.size){
                    val record=sortedRecords[index]
                    val tempEntry=map.get(record.recordDate)
                    if(tempEntry==null){
                        map.put(record.recordDate,Entry(index.toFloat(),record.toothCount.toFloat()))
                        recordModelSet.add(record)
                    }
                }
                for(index in 0 until recordModelSet.size){
                    val model = recordModelSet[index]
                    // Counts are plotted as floats, and the tap listener shows them as whole
                    // numbers.
                    values1.add(Entry(index.toFloat(), model.toothCount.toFloat()))
                    values2.add(Entry(index.toFloat(), model.dentalCariesCount.toFloat()))
                }
                this.toothDataRecordModelSet=recordModelSet
                lineChart?.xAxis?.setLabelCount(values1.size,true)
                val d1 = LineDataSet(values1, null)
                d1.mode=LineDataSet.Mode.CUBIC_BEZIER
                d1.lineWidth = 1.5f
                d1.circleRadius = 3.5f
                d1.highLightColor = Color.parseColor("#ffffff")
                d1.color = Color.parseColor("#ffffff")
                d1.setCircleColor(Color.parseColor("#ffffff"))
                d1.setCircleColorHole(Color.parseColor("#ffffff"))
                d1.setDrawValues(false)
                d1.setDrawIcons(false)

                val d2 = LineDataSet(values2, null)
                d2.mode=LineDataSet.Mode.CUBIC_BEZIER
                d2.lineWidth = 1.5f
                d2.circleRadius = 3.5f
                d2.highLightColor = Color.parseColor("#A0D9E5")
                d2.color = Color.parseColor("#A0D9E5")
                d2.setCircleColor(Color.parseColor("#94DDFC"))
                d2.setCircleColorHole(Color.parseColor("#94DDFC"))
                d2.setDrawValues(false)
                d2.setDrawIcons(false)

                dataSets.add(d1)
                dataSets.add(d2)
                val data = LineData(dataSets)
                lineChart?.data = data
                lineChart?.animateX((0.75*1000).toInt())

            }
        }
    }


    /**
     * Only a non-null empty string counts as success. It notifies other subscribers with a
     * MedicalEvent and reloads the chart and list; null or any other text does nothing.
     */
    override fun postAddStudentHeightData(data: String?) {
        if(data!=null&& data.isEmpty()){
            EventBus.getDefault().post(MedicalEvent())
            lintServerData()
        }
    }

    /**
     * Uses the same success rule and refresh as adding height.
     */
    override fun postAddStudentWeightData(data: String?) {
        if(data!=null&& data.isEmpty()){
            EventBus.getDefault().post(MedicalEvent())
            lintServerData()
        }
    }

    /**
     * On the same success rule, the deleted row is removed from the height and weight adapter by
     * its id before the reload, which then replaces the list with fresh data.
     */
    override fun postDelStudentHealthCheckData(data: String?, delById: String?) {
        if(data!=null&& data.isEmpty()){
            EventBus.getDefault().post(MedicalEvent())
            hWAdapter?.changeDelItem(delById)
            lintServerData()
        }
    }

    /**
     * Loading indicators are not shown by this fragment.
     */
    override fun showLoadingProgressDialog(progress: String?) {

    }

    override fun showLoadingProgressDialog() {

    }

    override fun hideLoadingProgressDialog() {

    }

}
