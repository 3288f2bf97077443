/*
 * Shows a filter screen made of a two-column grid of providers and twelve checkboxes, with each
 * state read from and written back to SharedPreferenceUtil. Three boxes act as parents: checkBox
 * for the AC connectors, checkBox6 for the DC connectors and checkBox10 for the providers.
 * Checking a parent pushes its state down to its children, and every child change recomputes the
 * parent through setAllConnectorAC, setAllConnectorDC or setAllProvider. Those methods detach the
 * parent's listener while they set it, so the value does not push back down. The provider
 * selection is stored as ProviderSelectClass JSON and compared against pvistArr, the ids from the
 * latest load.
 */
package com.raltedor.charge_loma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.raltedor.charge_loma.R
import com.raltedor.charge_loma.data.FilterDao
import com.raltedor.charge_loma.util.LogUtil
import com.raltedor.charge_loma.util.SharedPreferenceUtil
import com.raltedor.charge_loma.view.activity.ProviderSelectClass
import com.raltedor.charge_loma.view.adapter.FilterProviderAdapter
import com.raltedor.charge_loma.viewmodel.ProviderUi
import com.raltedor.charge_loma.viewmodel.ProviderViewModel
import com.selrodex.ketotime.BaseClass.BaseFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class FilterFragment : BaseFragment(),CompoundButton.OnCheckedChangeListener{
    private val providerViewModel by viewModel<ProviderViewModel>()
    lateinit var adapters : FilterProviderAdapter
    /**
     * Holds the pv_id of every provider from the last successful load. It stays empty until then,
     * and while it is empty setAllProvider finds nothing missing and checks checkBox10.
     */
    var pvistArr : ArrayList<Int> = ArrayList<Int>();

    override fun provideFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_filter, parent, false)
    }
    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        super.onViewReady(view, savedInstanceState)
        adapters = FilterProviderAdapter(requireContext())
        var recyclerView = this.view!!.findViewById<RecyclerView>(R.id.pvList)
        recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            isNestedScrollingEnabled = false
            adapter = adapters
        }
        // Reads the stored selection, adds or removes the clicked id, and stores it again. Adding
        // does not look for an existing copy, but removeAll drops every copy of the id. The call
        // to setAllProvider afterwards keeps checkBox10 in step with the selection.
        adapters.onClickListener = { data, pos, check ->
            val gson : Gson = Gson()
            var selectArr = gson.fromJson(SharedPreferenceUtil.getProviderSelect(requireContext()), ProviderSelectClass::class.java).data
            if(check){
                selectArr.add(data.pv_id)
            }else{
               selectArr.removeAll{
                   it == data.pv_id
               }
            }
            SharedPreferenceUtil.updateProviderSelect(requireContext(),gson.toJson(
                ProviderSelectClass(selectArr)
            ))
            setAllProvider();
        }
        // The observer is registered before getProvider is called, so the loaded list reaches it.
        // initCheckbox runs after adapters exists, because the handlers it attaches can use the
        // adapter.
        initObservProvider()
        initCheckbox()
        providerViewModel.getProvider()
    }
    fun initObservProvider(){
        providerViewModel.plugTypeMaster.observe(this, { data->
            when(data){
                is ProviderUi.onSyccess->{
                    // The list is cleared before it is refilled, so a second successful load does
                    // not leave old or duplicate ids behind.
                    pvistArr.clear()
                    adapters.setItem(data.data)
                    for(i in data.data){
                        pvistArr.add(i.pv_id)
                    }
                    // Recomputes checkBox10 against the newly loaded ids. For example, with a
                    // stored selection of 1 and 2 and loaded ids 1, 2 and 3, the box ends up
                    // unchecked.
                    setAllProvider();
                }
                is ProviderUi.onError -> {

                }
                is ProviderUi.onLoading -> {

                }
            }
        })
    }
    fun initCheckbox(){
        val filter : FilterDao = SharedPreferenceUtil.getFilter(requireContext())
        view!!.findViewById<CheckBox>(R.id.checkBox).isChecked = filter.ac_all
        view!!.findViewById<CheckBox>(R.id.checkBox2).isChecked = filter.f_type1
        view!!.findViewById<CheckBox>(R.id.checkBox4).isChecked = filter.f_type2
        view!!.findViewById<CheckBox>(R.id.checkBox5).isChecked = filter.f_other
        view!!.findViewById<CheckBox>(R.id.checkBox6).isChecked = filter.ac_dc
        view!!.findViewById<CheckBox>(R.id.checkBox7).isChecked = filter.f_ccs2
        view!!.findViewById<CheckBox>(R.id.checkBox8).isChecked = filter.f_cha
        view!!.findViewById<CheckBox>(R.id.checkBox9).isChecked = filter.f_gt
        view!!.findViewById<CheckBox>(R.id.checkBox10).isChecked = filter.p_all
        view!!.findViewById<CheckBox>(R.id.checkBox21).isChecked = filter.comming
        view!!.findViewById<CheckBox>(R.id.checkBox22).isChecked = filter.close
        view!!.findViewById<CheckBox>(R.id.checkBox23).isChecked = filter.pv

        // Listeners are attached only after the stored values have been restored, so restoring
        // them does not call onCheckedChanged or rewrite preferences.
        view!!.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox2).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox4).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox5).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox6).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox7).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox8).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox9).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox10).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox21).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox22).setOnCheckedChangeListener(this)
        view!!.findViewById<CheckBox>(R.id.checkBox23).setOnCheckedChangeListener(this)
    }
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        LogUtil.showLogError("wwd","w"+isChecked)
        when(buttonView!!.id){
            R.id.checkBox -> {
                LogUtil.showLogError("wwd_","w"+isChecked)
                SharedPreferenceUtil.updateAC(requireContext(),isChecked)
                // Each child whose value actually changes runs its own handler, which stores it
                // and calls setAllConnectorAC. The parent can flip in between, but once the last
                // child is set the recomputed value matches isChecked.
                view!!.findViewById<CheckBox>(R.id.checkBox2).isChecked = isChecked
                view!!.findViewById<CheckBox>(R.id.checkBox4).isChecked = isChecked
                view!!.findViewById<CheckBox>(R.id.checkBox5).isChecked = isChecked
            }
            R.id.checkBox2 -> {
                LogUtil.showLogError("wwd2","w"+isChecked)
                SharedPreferenceUtil.updateType1(requireContext(),isChecked)
                setAllConnectorAC();
            }
            R.id.checkBox4 -> {
                LogUtil.showLogError("wwd4","w"+isChecked)
                SharedPreferenceUtil.updateType2(requireContext(),isChecked)
                setAllConnectorAC();
            }
            R.id.checkBox5 -> {
                SharedPreferenceUtil.updateFother(requireContext(),isChecked)
                setAllConnectorAC();
            }
            R.id.checkBox6 -> {
                SharedPreferenceUtil.updateDC(requireContext(),isChecked)
                // Works the same way as the AC parent, with setAllConnectorDC recomputing
                // checkBox6 after each child changes.
                view!!.findViewById<CheckBox>(R.id.checkBox7).isChecked = isChecked
                view!!.findViewById<CheckBox>(R.id.checkBox8).isChecked = isChecked
                view!!.findViewById<CheckBox>(R.id.checkBox9).isChecked = isChecked
            }
            R.id.checkBox7 -> {
                SharedPreferenceUtil.updateCCS(requireContext(),isChecked)
                setAllConnectorDC()
            }
            R.id.checkBox8 -> {
                SharedPreferenceUtil.updateCha(requireContext(),isChecked)
                setAllConnectorDC()
            }
            R.id.checkBox9 -> {
                SharedPreferenceUtil.updateGt(requireContext(),isChecked)
                setAllConnectorDC();
            }
            R.id.checkBox10 ->{
                SharedPreferenceUtil.updatePall(requireContext(),isChecked)
                // Checking stores every loaded id as the selection, and unchecking stores an empty
                // list. Individual adapter clicks are never merged in here.
                if(isChecked) {
                    SharedPreferenceUtil.updateProviderSelect(requireContext(),Gson().toJson(
                        ProviderSelectClass(pvistArr)
                    ))
                }else{

                    SharedPreferenceUtil.updateProviderSelect(requireContext(),Gson().toJson(
                        ProviderSelectClass(ArrayList())
                    ))
                }
                // The selection has changed in preferences only, so this forces the grid to rebind
                // its rows.
                adapters.notifyDataSetChanged()
            }
            // These three status boxes have no parent or children and only persist their own
            // state.
            R.id.checkBox21 -> {SharedPreferenceUtil.updateSoon(requireContext(),isChecked)}
            R.id.checkBox22 -> {SharedPreferenceUtil.updateClose(requireContext(),isChecked)}
            R.id.checkBox23 ->{SharedPreferenceUtil.updatePrivate(requireContext(),isChecked)}
        }

    }
    /**
     * Checks the AC parent only when all three AC children are checked. Its listener is removed
     * first because otherwise its handler would push the new value down. For example, unchecking
     * checkBox4 would then also uncheck checkBox2 and checkBox5.
     */
    fun setAllConnectorAC(){
        view!!.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(null)
        if(view!!.findViewById<CheckBox>(R.id.checkBox2).isChecked &&
            view!!.findViewById<CheckBox>(R.id.checkBox4).isChecked &&
            view!!.findViewById<CheckBox>(R.id.checkBox5).isChecked
                ){
            view!!.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        }else{
            view!!.findViewById<CheckBox>(R.id.checkBox).isChecked = false
        }
        // Stores the derived value here, because the detached listener does not write it.
        SharedPreferenceUtil.updateAC(requireContext(),view!!.findViewById<CheckBox>(R.id.checkBox).isChecked)
        view!!.findViewById<CheckBox>(R.id.checkBox).setOnCheckedChangeListener(this)
    }
    /**
     * Checks the DC parent only when checkBox7, checkBox8 and checkBox9 are all checked. It
     * detaches checkBox6's listener for the same reason as setAllConnectorAC.
     */
    fun setAllConnectorDC(){
        view!!.findViewById<CheckBox>(R.id.checkBox6).setOnCheckedChangeListener(null)
        if(view!!.findViewById<CheckBox>(R.id.checkBox7).isChecked &&
            view!!.findViewById<CheckBox>(R.id.checkBox8).isChecked &&
            view!!.findViewById<CheckBox>(R.id.checkBox9).isChecked
                ){
            view!!.findViewById<CheckBox>(R.id.checkBox6).isChecked = true
        }else{
            view!!.findViewById<CheckBox>(R.id.checkBox6).isChecked = false
        }
        SharedPreferenceUtil.updateDC(requireContext(),view!!.findViewById<CheckBox>(R.id.checkBox6).isChecked)
        view!!.findViewById<CheckBox>(R.id.checkBox6).setOnCheckedChangeListener(this)
    }
    /**
     * Checks the provider box when every loaded id appears in the stored selection, and extra
     * stored ids do not matter. For example, loaded ids 3 and 5 with stored ids 5, 3 and 9 give a
     * checked box. Detaching the listener keeps the checkBox10 handler from overwriting the
     * selection.
     */
    fun setAllProvider(){
        view!!.findViewById<CheckBox>(R.id.checkBox10).setOnCheckedChangeListener(null)
        val gson : Gson = Gson()
        var selectArr = gson.fromJson(SharedPreferenceUtil.getProviderSelect(requireContext()), ProviderSelectClass::class.java).data
        var allSelect = true
        for(i in pvistArr){
            if(!selectArr.contains(i)){
                allSelect = false
                break
            }
        }
        view!!.findViewById<CheckBox>(R.id.checkBox10).isChecked = allSelect
        view!!.findViewById<CheckBox>(R.id.checkBox10).setOnCheckedChangeListener(this)
    }
    fun setDataSelect(){

    }
}
