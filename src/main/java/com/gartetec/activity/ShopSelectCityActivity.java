package com.gartetec.activity;

/**
 * 选择省市区 for the shop address forms (their toSelectCity, request REQUESTCODE_SELECTCITY). It is
 * the province/city/district picker of SelectAreaActivity, which the forms themselves now open:
 * it returns RESULT_OK with "deliveryAddress" (the joined region names as city, and the district
 * id as region_id), which is what the forms read. The "provinceList" extra the forms pass is not
 * needed, because the picker loads the provinces, cities and districts itself.
 */
public class ShopSelectCityActivity extends SelectAreaActivity {
}
