/*
 * Shows a list of AbilityTargetModel items in a vertical RecyclerView through ObsFieldSetAdapter,
 * and passes "CHANGE_DAY_OBS" events from EventBus on to that adapter. getInstance packs the list,
 * a type and a month key into the argument Bundle, and onCreate unpacks them into fields and
 * registers with EventBus. onCreateView then builds the list and copies the fields into the
 * adapter, which works because onCreate always runs first. onDestroy unregisters, so events stop
 * arriving once the fragment is destroyed.
 */
package growing.observation.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norrovio.R
import com.eldevio.common.base.BaseFragment
import de.greenrobot.event.EventBus
import growing.observation.adapter.ObsFieldSetAdapter
import growing.observation.mvp.model.AbilityTargetModel
import growing.observation.mvp.model.EventObsData
import java.util.ArrayList

/**
 * 描述:幼儿观察记录-领域标签页
 */
class ObsFieldFragment:BaseFragment() {

    private var adapter : ObsFieldSetAdapter? = null

    private var recyclerFieldView : RecyclerView? = null
    private var abilityTargetModelSet : ArrayList<AbilityTargetModel>? = null


    private var type : Int = 0
    private var monthKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments as Bundle).let {
            abilityTargetModelSet = it.getParcelableArrayList("TARGET_MODEL_SET")
            type = it.getInt(TYPE,0)
            monthKey = it.getString(MONTH_KEY,"")
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus finds this handler by its name and parameter type and calls it on the main thread.
     * Event types other than "CHANGE_DAY_OBS" are ignored.
     */
    fun onEventMainThread(e: EventObsData) {
        when (e.eventType) {
            "CHANGE_DAY_OBS" -> {
                // 事件内容格式: 参数0|参数1[|参数2]
                val event = e.event as CharSequence?
                if (!TextUtils.isEmpty(event)) {
                    // For example, "A|3|5" becomes changeContentDes("A", 3, 5), and "A|3" becomes
                    // changeContentDes("A", 3). The second and third parts must be integer text,
                    // or toInt throws.
                    val params = event!!.split("|")
                    if (params.size >= 3) {
                        // Any parts after the third are ignored.
                        adapter?.changeContentDes(params[0], params[1].toInt(), params[2].toInt())
                    } else {
                        adapter?.changeContentDes(params[0], params[1].toInt())
                    }
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_obs_field, container, false)
        view?.let {
            initView(it)
            // initData must follow initView, which creates the adapter; before that, every
            // adapter?. call would do nothing.
            initData()
        }
        return view
    }

    private fun initData() {
        // type and monthKey are set before initMDatas, so they are already in place when the data
        // is loaded.
        adapter?.type = type
        adapter?.monthKey = monthKey
        adapter?.initMDatas(abilityTargetModelSet)

    }

    private fun initView(view:View){
        recyclerFieldView = view.findViewById(R.id.recycler_field_view)
        recyclerFieldView?.layoutManager = LinearLayoutManager(context)
        adapter = ObsFieldSetAdapter(context)
        recyclerFieldView?.adapter = adapter
    }

    companion object {
        private const val TYPE : String = "TYPE"
        private const val MONTH_KEY : String = "MONTH_KEY"

        /**
         * 静态实例化方法
         */
        fun getInstance(targetModelSet : ArrayList<AbilityTargetModel>,
                        type : Int = 0,
                        monthKey: String = "") = ObsFieldFragment().apply {
            arguments = Bundle().apply {
                // This key is written as a literal here and in onCreate, so the two must stay
                // identical.
                putParcelableArrayList("TARGET_MODEL_SET",targetModelSet)
                putInt(TYPE,type)
                putString(MONTH_KEY,monthKey)
            }
        }
    }



}
