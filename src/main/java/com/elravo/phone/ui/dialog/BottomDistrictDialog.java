/*
 * Bottom popup for picking a province, city and district from three linked wheels. onCreate binds
 * and styles the wheels, installs their selection listeners and starts an RxJava job that reads
 * the area tree through CityTreeCache on an io thread, parses it with Gson and flattens it into
 * three index-aligned lists. Back on the main thread, populateWheels fills the wheels, replays any
 * names given to selectArea and shows the result. Changing a higher wheel rebuilds the lower
 * wheels' adapters from those lists, and Save hands the shown text and the chosen district code to
 * the listener.
 */
package com.elravo.phone.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import app.utils.CityTreeCache;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.lxj.xpopup.core.BottomPopupView;
import com.elravo.phone.R;
import com.elravo.phone.app.AppApplication;
import com.elravo.phone.bean.AreaBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class BottomDistrictDialog extends BottomPopupView {
    @Nullable
    private AreaSelectListener listener; // 确认地址的点击事件
    private TextView labelView; // 显示弹窗标题
    private TextView selectedTextView; // 显示选择地区数据
    private List<AreaBean> provinces = new ArrayList<>(); // 省份数据
    /**
     * Aligned with provinces by index: cities.get(p) holds the cities of province p, and
     * districts.get(p).get(c) holds the districts of city c in that province, so both lists have
     * one entry per province.
     */
    private ArrayList<ArrayList<AreaBean>> cities = new ArrayList<>();// 城市数据
    private ArrayList<ArrayList<ArrayList<AreaBean>>> districts = new ArrayList<>();// 县城数据
    private ArrayWheelAdapter provinceAdapter, cityAdapter, districtAdapter;
    private WheelView wheelProvince, wheelCity, wheelDistrict;
    private CityTreeCache areaDataSource;

    // 之前选择的地区数据
    private String selectedProvince;
    /**
     * With selectedProvince above, these hold the names last passed to selectArea, so
     * populateWheels can apply them once the data has loaded.
     */
    private String selectedCity;
    private String selectedDistrict;

    public BottomDistrictDialog(@NonNull Context context) {
        super(context);
    }

    // 定义：区域选择监听器
    public interface AreaSelectListener {
        void onAreaSelected(String areaText, String areaCode);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_wheel_view;
    }

    @Override
    public int getPopupHeight() {
        return 0;
    }

    @Override
    public int getPopupWidth() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //找到控件绑定布局资源id
        areaDataSource = new CityTreeCache();
        labelView = findViewById(R.id.tv_label);
        selectedTextView = findViewById(R.id.tv_selected_time);
        wheelProvince = findViewById(R.id.options1);
        wheelCity = findViewById(R.id.options2);
        wheelDistrict = findViewById(R.id.options3);
        LinearLayout wheelViewContainer = findViewById(R.id.wheel_view_container);
        // The container's existing layout params are edited in place, giving the wheels a side
        // margin of the dp_16 dimension on each side.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) wheelViewContainer.getLayoutParams();
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_16);
        // Save reports the text shown above the wheels and the district code kept in that view's
        // tag; nothing here dismisses the dialog.
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            if (listener != null) {
                // The tag is set only by updateSelectedText. Saving before any wheel has been
                // filled from loaded data does nothing while the view has no tag.
                if (selectedTextView.getTag() == null) {
                    return;
                }
                listener.onAreaSelected(selectedTextView.getText().toString(), selectedTextView.getTag().toString());
            }
        });
        labelView.setText("地区选择");
        // Both calls need the views found above, and the listeners are installed before loading
        // starts, so they are in place when the loaded data arrives.
        configureWheels();
        setupWheelListeners();
        // Returns at once; the wheels hold empty adapters until the background load finishes.
        loadAreaData();
    }

    @Override
    public int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public int getMaxWidth() {
        return super.getMaxWidth();
    }

    // 接口方法：设置选择的地区数据(按名称匹配)
    public void selectArea(String province, String city, String district) {
        //保存之前的选择数据
        selectedProvince = province;
        selectedCity = city;
        selectedDistrict = district;
        // When called before onCreate() has created the views, the names are only stored. populateWheels
        // replays them once the area data has loaded.
        if (wheelProvince == null || wheelCity == null || wheelDistrict == null) {
            return; // 确保滚轮视图已经初始化：没有的话，等待设置回调判断
        }
        // With no names at all, the wheels go to fixed default positions and no name matching is
        // done.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(selectedCity) && TextUtils.isEmpty(selectedDistrict)) {
            wheelProvince.setCurrentItem(10);
            wheelCity.setCurrentItem(1);
            wheelDistrict.setCurrentItem(4);
            return;
        }
        // 未匹配到时使用的默认索引
        int provinceIndex = 10; // 默认选择第11项
        int cityIndex = 1; // 默认选择第2项
        int districtIndex = 0; // 默认选择第1项
        // 匹配省份
        if (provinces != null && provinces.size() > 0) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getName().equals(province)) {
                    provinceIndex = i;
                    wheelProvince.setCurrentItem(provinceIndex);
                    break;
                }
            }
            // This block and the city block run only with loaded data; before that the lists are
            // empty, and populateWheels applies the stored names later. Clamping example: with 5
            // provinces, an unmatched name gives min(10, 4) = 4.
            provinceIndex = Math.min(provinceIndex, provinces.size() - 1);
            wheelProvince.setCurrentItem(provinceIndex);
        }
        // 匹配城市
        if (cities != null && cities.size() > 0) {
            // Cities are searched only within the province chosen above, so the same city name
            // under another province is not found.
            for (int i = 0; i < cities.get(provinceIndex).size(); i++) {
                if (cities.get(provinceIndex).get(i).getName().equals(city)) {
                    cityIndex = i;
                    wheelCity.setCurrentItem(cityIndex);
                    break;
                }
            }
            // Clamping keeps cityIndex valid for the district lookup below; for a province with
            // one city and no match, min(1, 0) = 0.
            cityIndex = Math.min(cityIndex, cities.get(provinceIndex).size() - 1);
            wheelCity.setCurrentItem(cityIndex);
        }
        // 匹配县区
        if (districts != null && districts.size() > 0) {
            // An unmatched district name leaves the district wheel where it was, because
            // districtIndex is neither clamped nor applied then.
            for (int i = 0; i < districts.get(provinceIndex).get(cityIndex).size(); i++) {
                if (districts.get(provinceIndex).get(cityIndex).get(i).getName().equals(district)) {
                    districtIndex = i;
                    wheelDistrict.setCurrentItem(districtIndex);
                    break;
                }
            }
        }
    }

    // 设置按钮监听器
    public void setDialogClickListener(@Nullable AreaSelectListener listener) {
        this.listener = listener;
    }

    // 异步加载区域数据源
    private void loadAreaData() {
        // Loading and flattening run on an io thread and the result is observed on the main
        // thread, where populateWheels touches the views. The emitted value is only a signal; the
        // data travels through the provinces, cities and districts fields, which are written
        // before onNext. Any exception from loading or parsing goes to the error consumer, which
        // shows a toast and leaves the wheels empty.
        Observable.create(new ObservableOnSubscribe<Boolean>() {// 异步获取区域数据
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                String js = areaDataSource.loadCityTree(getContext());
                ArrayList<AreaBean> options1Items = new Gson().fromJson(js, new com.google.gson.reflect.TypeToken<List<AreaBean>>() {
                }.getType());
                // Reassigning provinces leaves the adapters built in setupWheelListeners on the
                // earlier empty list; populateWheels replaces them.
                provinces = options1Items;// 解析区域数据
                for (int i = 0; i < options1Items.size(); i++) {//遍历省份
                    ArrayList<AreaBean> cityList = new ArrayList<>();//该省的城市列表（第二级）
                    ArrayList<ArrayList<AreaBean>> provinceAreaList = new ArrayList<>();//该省的所有地区列表（第三级）
                    // Each city goes into cityList and its children into the matching entry of
                    // provinceAreaList, keeping the two index-aligned.
                    for (int c = 0; c < options1Items.get(i).getChilds().size(); c++) {//遍历该省份的所有城市
                        AreaBean cityName = options1Items.get(i).getChilds().get(c);
                        cityList.add(cityName);//添加城市
                        ArrayList<AreaBean> cityAreaList = new ArrayList<>();//该城市的所有地区列表
                        cityAreaList.addAll(options1Items.get(i).getChilds().get(c).getChilds());
                        provinceAreaList.add(cityAreaList);//添加该省所有地区数据
                    }
                    cities.add(cityList);//添加城市数据
                    districts.add(provinceAreaList);//添加地区数据
                }
                emitter.onNext(true);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                populateWheels();// 填充地区数据到滚轮视图
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.show(R.string.load_area_data_failed);
            }
        });
    }

    // 设置滚轮视图的初始适配器和监听器
    private void setupWheelListeners() {
        // 初始化省滚轮视图
        provinceAdapter = new ArrayWheelAdapter<>(provinces);
        // All three wheels start on adapters over provinces, which is still empty when onCreate
        // calls this, so they show nothing until populateWheels runs.
        wheelProvince.setAdapter(provinceAdapter);
        // 初始化城市滚轮视图
        cityAdapter = new ArrayWheelAdapter<>(provinces);
        wheelCity.setAdapter(cityAdapter);
        // 初始化县滚轮视图
        districtAdapter = new ArrayWheelAdapter<>(provinces);
        wheelDistrict.setAdapter(districtAdapter);
        // 设置省滚轮视图的监听器
        wheelProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // A new province resets the city and district wheels to their first entries;
                // districts.get(index).get(0) requires that province to have at least one city.
                if (cities.size() > 0) {
                    cityAdapter = new ArrayWheelAdapter<>(cities.get(index));
                    wheelCity.setAdapter(cityAdapter);
                    wheelCity.setCurrentItem(0);
                }
                if (districts.size() > 0) {
                    districtAdapter = new ArrayWheelAdapter<>(districts.get(index).get(0));
                    wheelDistrict.setAdapter(districtAdapter);
                    wheelDistrict.setCurrentItem(0);
                }
                updateSelectedText();
            }
        });

        // 设置城市滚轮视图的监听器
        wheelCity.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (districts.size() > 0) {
                    // The city index is resolved against the province currently on the province
                    // wheel. An index beyond that province's city count returns without touching
                    // the district wheel or the text.
                    ArrayList<ArrayList<AreaBean>> arrayList = districts.get(wheelProvince.getCurrentItem());
                    if (index < arrayList.size()) {
                        districtAdapter = new ArrayWheelAdapter<>(arrayList.get(index));
                        wheelDistrict.setAdapter(districtAdapter);
                        wheelDistrict.setCurrentItem(0);
                    } else {
                        return;
                    }
                    updateSelectedText();
                }
            }
        });
        // 设置县滚轮视图的监听器
        wheelDistrict.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateSelectedText();
            }
        });
    }

    // 加载区域数据到地区选择滚轮视图
    private void populateWheels() {
        // 初始化省滚轮视图
        provinceAdapter = new ArrayWheelAdapter<>(provinces);
        // The province adapter must hold the loaded list before selectArea runs, because
        // selectArea positions the province wheel by index into that list.
        wheelProvince.setAdapter(provinceAdapter);
        // The city and district adapters below are built from the positions selectArea leaves on
        // the province and city wheels; for example, a province matched at index 3 makes the city
        // wheel show cities.get(3).
        selectArea(selectedProvince, selectedCity, selectedDistrict);
        // 初始化城市滚轮视图
        if (cities.size() > 0) {
            cityAdapter = new ArrayWheelAdapter<>(cities.get(wheelProvince.getCurrentItem()));
            wheelCity.setAdapter(cityAdapter);
        }
        // 初始化县滚轮视图
        if (districts.size() > 0) {
            districtAdapter = new ArrayWheelAdapter<>(districts.get(wheelProvince.getCurrentItem()).get(wheelCity.getCurrentItem()));
            wheelDistrict.setAdapter(districtAdapter);
        }
        updateSelectedText();
    }

    //展示用户选择的地址
    private void updateSelectedText() {
        // Each wheel's adapter must hold an item at its current position. An empty city list
        // leaves nothing to read here; without a district only province and city are shown.
        AreaBean selectedProvince = (AreaBean) wheelProvince.getAdapter().getItem(wheelProvince.getCurrentItem());
        // These locals, like the province one above, shadow the fields of the same names, so the
        // names stored by selectArea are not changed here.
        AreaBean selectedCity = (AreaBean) wheelCity.getAdapter().getItem(wheelCity.getCurrentItem());
        Object districtItem = wheelDistrict.getAdapter().getItem(wheelDistrict.getCurrentItem());
        if (!(districtItem instanceof AreaBean)) {
            selectedTextView.setText(selectedProvince.getName() + " " + selectedCity.getName());
            // With the tag cleared, Save ignores clicks until a district is selected again.
            selectedTextView.setTag(null);
            return;
        }
        AreaBean selectedDistrict = (AreaBean) districtItem;
        String text = selectedProvince.getName() + " " + selectedCity.getName() + " " + selectedDistrict.getName();
        selectedTextView.setText(text);
        // The tag carries the district code, which Save reports as areaCode.
        selectedTextView.setTag(selectedDistrict.getCode());
    }

    /**
     * All three wheels get the same styling: non-cyclic, five visible rows, transparent dividers,
     * and centre text in the theme colour at the dp_18 dimension size.
     */
    private void configureWheels() {
        // 配置省滚轮视图
        wheelProvince.setGravity(Gravity.CENTER);
        wheelProvince.setCyclic(false);
        wheelProvince.setAlphaGradient(true);
        wheelProvince.setItemsVisibleCount(5);
        wheelProvince.setDividerColor(Color.TRANSPARENT);
        wheelProvince.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelProvince.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        // 配置城市滚轮视图
        wheelCity.setGravity(Gravity.CENTER);
        wheelCity.setCyclic(false);
        wheelCity.setAlphaGradient(true);
        wheelCity.setItemsVisibleCount(5);
        wheelCity.setDividerColor(Color.TRANSPARENT);
        wheelCity.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelCity.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
        // 配置县滚轮视图
        wheelDistrict.setGravity(Gravity.CENTER);
        wheelDistrict.setCyclic(false);
        wheelDistrict.setAlphaGradient(true);
        wheelDistrict.setItemsVisibleCount(5);
        wheelDistrict.setDividerColor(Color.TRANSPARENT);
        wheelDistrict.setTextColorCenter(AppApplication.getInstance().getThemeColor(R.attr.themeColor));
        wheelDistrict.setTextSize(getResources().getDimensionPixelSize(R.dimen.dp_18));
    }
}
