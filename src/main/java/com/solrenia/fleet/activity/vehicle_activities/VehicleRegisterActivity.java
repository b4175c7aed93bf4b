/*
 * Lets a fleet user create a new vehicle or edit an existing one through chained pickers, where
 * the city fills vehicle types and categories and the vehicle type fills models, plus up to five
 * cropped images. Stored values come from a passed Res_Cab_Info or from a fetch by id. They are
 * parked in the str fields, and each load method selects the matching entry once its lookup list
 * arrives, or resets the field. On submit, onClick validates the form and submitDocument uploads
 * the pending images one per call, each successful upload calling it again. When nothing is
 * pending it sends the create or update request. selectedPic carries which image slot a crop
 * result belongs to.
 */
package com.solrenia.fleet.activity.vehicle_activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.CategoryChooseAdapter;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.Result_Upload_Image;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_Info;
import com.solrenia.fleet.api_response.cab_info.Result_Cab_Info;
import com.solrenia.fleet.api_response.cab_lookup_info.Res_Cab_Model_Lookup_Info;
import com.solrenia.fleet.api_response.cab_lookup_info.Result_Cab_Model_Lookup_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Res_Category_Lookup_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Res_City_Lookup_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Res_Vehicle_Lookup_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Result_Category_Vehicle_Type_Lookup_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Result_City_Lookup_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

import io.reactivex.Observable;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * One onClick handles every click on this screen by view id; the two spinners get their own
 * selection listeners in init.
 */
public class VehicleRegisterActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgPassengerLiability, imgVehicleDocument, imgVehicleInsurance, imgVehicleInsuranceUpload, imgVehicleDocumentUpload, imgPassengerLiabilityUpload, imgVehiclePhotoFront, imgVehiclePhotoFrontUpload, imgVehiclePhotoRear, imgVehiclePhotoRearUpload;
    TextView txtAppHeader, txtButtonText, txtCityError, txtCategoryError, txtVehicleTypeError, txtModelError, txtVehicleNumberError, txtYearError, txtColorError;
    EditText edtVehicleNumber,edtCategory;
    AutoCompleteTextView autoModelName;
    RelativeLayout relativeSubmit;
    RecyclerView recyclerCategory;

    Spinner spinnerCity, spinnerVehicleType, spinnerModel, spinnerYear, spinnerColor;

    ArrayAdapter cityAdapter, vehicleTypeAdapter,cabModelSpinnerAdapter, cabYearAdapter, cabColorAdapter, cabModelAutoAdapter;

    CategoryChooseAdapter mCategoryChooseAdapter;

    /**
     * Null means a new vehicle is being created; it is set from the intent extra or from the
     * vehicle fetch, and loadOldData copies it into the fields and views.
     */
    Res_Cab_Info vehicleInfo = null;

    /**
     * The city, vehicle type and model spinner lists each start with a placeholder whose id is
     * "0", so a spinner position is also the index of its entry in these lists.
     */
    ArrayList<Res_City_Lookup_Info> city_info = new ArrayList<>();
    ArrayList<Res_Vehicle_Lookup_Info> vehicle_type_info = new ArrayList<>();
    ArrayList<Res_Category_Lookup_Info> category_info = new ArrayList<>();
    ArrayList<Res_Cab_Model_Lookup_Info> cab_model_spinner_info = new ArrayList<>();
    /**
     * Suggestions for the typed model name come from this list, which gets no placeholder, so the
     * placeholder is never offered or matched.
     */
    ArrayList<Res_Cab_Model_Lookup_Info> cab_model_auto_info = new ArrayList<>();
    ArrayList<String> year_info = new ArrayList<>();
    ArrayList<String> color_info = new ArrayList<>();

    /**
     * A local crop path paired with an uploaded name: a slot needs uploading only when its path is
     * set and its name is empty. "documents/" is the name of no image on file.
     */
    String passengerLiabilityPicturePath = "";
    String vehicleDocumentPicturePath = "";
    String vehicleInsurancePicturePath = "";
    String vehicleFCPicturePath = "";
    String vehiclePermitPicturePath = "";
    String vehiclePollutionPicturePath = "";
    String vehiclePhotoFrontPicturePath = "";
    String vehiclePhotoRearPicturePath = "";

    /**
     * Passenger liability starts empty rather than "documents/", so the submit checks never demand
     * it, and with no crop path submitDocument skips it.
     */
    String passengerLiabilityUploadedURL = "";
    /**
     * These four start as "documents/", which stops submit with an alert until a crop sets them to
     * "" or loadOldData puts a stored name in.
     */
    String vehicleDocumentUploadedURL = "documents/";
    String vehicleInsuranceUploadedURL = "documents/";
    String vehicleFCUploadedURL = "";
    String vehiclePermitUploadedURL = "";
    String vehiclePollutionUploadedURL = "";
    String vehiclePhotoFrontUploadedURL = "documents/";
    String vehiclePhotoRearUploadedURL = "documents/";

    /**
     * Id fields use "0" for nothing selected and text fields use ""; strVehicleId "0" makes the
     * save a create request instead of an update.
     */
    String strCity = "0";
    String strVehicle = "0";
    String strCategory = "";
    String strCategoryName = "";
    String strVehicleNumber = "";
    String strModelName = "";
    String strModel = "0";
    String strYear = "";
    String strColor = "";
    String strVehicleId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_register);
        // activity is kept pointing at this screen for the helpers, adapters and requests below
        // that take it as their context.
        activity = VehicleRegisterActivity.this;

        // Two ways in: a full serialized vehicle, or only its id, whose details are then fetched;
        // with neither, the screen creates a new vehicle.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("vehicle_info")) {
                vehicleInfo = (Res_Cab_Info) bundle.getSerializable("vehicle_info");
            } else if(bundle.containsKey("vehicle_id")) {
                strVehicleId = bundle.getString("vehicle_id");
                // The fetch's success handler runs loadOldData and the list loads, which touch the
                // views that init binds.
                getRetro_AccessVehicleInfo();
            }
        }

        // init runs loadOldData, so a passed vehicle has its stored ids in strCity and the others
        // before the city lookup on the next line can select them.
        init();
        getRetro_AccessCityInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // Runs on each return to the screen, not only at first start.
        getRetro_GetServerTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The success handlers of both save requests also leave the screen through here, so they
        // get the same slide-out animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onPermissionsGranted(final int requestCode) {
        // 1107 is the request code that every image click passes to requestAppPermissions, so any
        // grant from those clicks opens the cropper; selectedPic decides which slot the result
        // fills.
        if (requestCode == 1107) {
            // The cropped image comes back in onActivityResult under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }


    /**
     * Binds the views and click listeners, picks the model input mode and wires the chained
     * spinners. It then runs loadOldData before the color and year loads, so those loads can see
     * the stored strColor and strYear.
     */
    public void init() {


        imgAppBack = findViewById(R.id.imgAppBack);

        spinnerCity = findViewById(R.id.spinnerCity);
        spinnerVehicleType = findViewById(R.id.spinnerVehicleType);
        spinnerModel = findViewById(R.id.spinnerModel);
        spinnerYear = findViewById(R.id.spinnerYear);
        spinnerColor = findViewById(R.id.spinnerColor);

        txtAppHeader = findViewById(R.id.txtAppHeader);
        txtButtonText = findViewById(R.id.txtButtonText);

        autoModelName = findViewById(R.id.autoModelName);
        edtCategory = findViewById(R.id.edtCategory);
        edtVehicleNumber = findViewById(R.id.edtVehicleNumber);

        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgVehicleDocument = findViewById(R.id.imgVehicleDocument);
        imgVehicleDocumentUpload = findViewById(R.id.imgVehicleDocumentUpload);
        imgVehicleInsurance = findViewById(R.id.imgVehicleInsurance);
        imgVehicleInsuranceUpload = findViewById(R.id.imgVehicleInsuranceUpload);
        imgVehiclePhotoFront = findViewById(R.id.imgVehiclePhotoFront);
        imgVehiclePhotoFrontUpload = findViewById(R.id.imgVehiclePhotoFrontUpload);
        imgVehiclePhotoRear = findViewById(R.id.imgVehiclePhotoRear);
        imgVehiclePhotoRearUpload = findViewById(R.id.imgVehiclePhotoRearUpload);
        imgPassengerLiability = findViewById(R.id.imgPassengerLiability);
        imgPassengerLiabilityUpload = findViewById(R.id.imgPassengerLiabilityUpload);

        txtCityError = findViewById(R.id.txtCityError);
        txtCategoryError = findViewById(R.id.txtCategoryError);
        txtVehicleTypeError = findViewById(R.id.txtVehicleTypeError);
        txtModelError = findViewById(R.id.txtModelError);
        txtVehicleNumberError = findViewById(R.id.txtVehicleNumberError);
        txtYearError = findViewById(R.id.txtYearError);
        txtColorError = findViewById(R.id.txtColorError);


        imgAppBack.setOnClickListener(this);
        imgVehicleInsurance.setOnClickListener(this);
        imgVehicleInsuranceUpload.setOnClickListener(this);
        imgVehicleDocument.setOnClickListener(this);
        imgVehicleDocumentUpload.setOnClickListener(this);
        imgPassengerLiability.setOnClickListener(this);
        imgPassengerLiabilityUpload.setOnClickListener(this);
        imgVehiclePhotoFront.setOnClickListener(this);
        imgVehiclePhotoFrontUpload.setOnClickListener(this);
        imgVehiclePhotoRear.setOnClickListener(this);
        imgVehiclePhotoRearUpload.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
        edtCategory.setOnClickListener(this);
        // The setting is compared as the text "true". When it is on, the model is typed with
        // suggestions and submit accepts any non-empty name; otherwise the model must be picked in
        // the spinner.
        if (App_Setting.allow_driver_add_car_model.equals("true")) {
            autoModelName.setVisibility(View.VISIBLE);
            spinnerModel.setVisibility(View.GONE);
        } else {
            autoModelName.setVisibility(View.GONE);
            spinnerModel.setVisibility(View.VISIBLE);
        }
        // Android also calls this listener for the selection made when an adapter is set, so
        // loadCity selecting a stored city starts that city's type lookup by itself.
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder city leaves the type spinner holding only its own placeholder;
                // loadVehicleType then resets strVehicle and clears the categories.
                if (position==0) {
                    vehicle_type_info.clear();
                    Res_Vehicle_Lookup_Info placeholder = new Res_Vehicle_Lookup_Info();
                    placeholder.setId("0");
                    placeholder.setName(getString(R.string.select_vehicle_type));
                    placeholder.setImage("");
                    placeholder.setAvailable("");
                    placeholder.setCab_marker("");
                    vehicle_type_info.add(placeholder);
                    loadVehicleType();
                } else {
                    // The id is read from city_info at the spinner position because the city
                    // adapter shows exactly that list.
                    getRetro_AccessCategoryAndVehicleTypeInfo("" + city_info.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerVehicleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder type empties both model lists down to the spinner placeholder,
                // and loadCategory("") unselects and disables every category and clears
                // strCategory.
                if (position==0) {
                    cab_model_spinner_info.clear();
                    cab_model_auto_info.clear();
                    Res_Cab_Model_Lookup_Info placeholder = new Res_Cab_Model_Lookup_Info();
                    placeholder.setId("0");
                    placeholder.setName(getString(R.string.select_car_model));
                    placeholder.setImage("");
                    cab_model_spinner_info.add(placeholder);
                    loadCabModel();
                    loadCategory("");
                } else {
                    // getAvailable holds a comma-separated list of the category ids this type
                    // allows; loadCategory enables those, and the type's id is passed to the model
                    // lookup.
                    loadCategory(vehicle_type_info.get(position).getAvailable());
                    getRetro_AccessCabModelInfo(vehicle_type_info.get(position).getId());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Must run before the color and year loads, because they select and keep strColor and
        // strYear only when a matching entry is found.
        loadOldData();
        loadCabColor();
        loadCabYear();
    }

    /**
     * Selects the entry equal to strYear. The loop does not stop at a match, so the last equal
     * entry wins. With no match the spinner stays at position 0 and strYear is cleared.
     */
    public void loadCabYear() {
        year_info = support.getMakeYear();
        cabYearAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, year_info);
        cabYearAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerYear.setAdapter(cabYearAdapter);
        spinnerYear.setSelection(0);

        boolean isSelected = false;
        for (int i = 0; i < year_info.size(); i++) {
            if (year_info.get(i).equals(strYear)) {
                spinnerYear.setSelection(i);
                isSelected = true;
            }
        }
        if (!isSelected) {
            strYear = "";
        }
    }

    /**
     * Works like loadCabYear, but for strColor against the color list.
     */
    public void loadCabColor() {
        color_info = support.getColorList(activity);
        cabColorAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, color_info);
        cabColorAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerColor.setAdapter(cabColorAdapter);
        spinnerColor.setSelection(0);
        boolean isSelected = false;

        for (int i = 0; i < color_info.size(); i++) {

            if (color_info.get(i).equals(strColor)) {
                spinnerColor.setSelection(i);
                isSelected = true;
            }
        }
        if (!isSelected) {
            strColor = "";
        }
    }

    /**
     * Selects the city whose id equals strCity. For example, a stored city "7" missing from the
     * lookup leaves the placeholder selected and resets strCity to "0".
     */
    public void loadCity() {
        cityAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, city_info);
        cityAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerCity.setAdapter(cityAdapter);
        spinnerCity.setSelection(0);
        boolean isSelected = false;

        for (int i = 0; i < city_info.size(); i++) {
            if (city_info.get(i).getId().equals(strCity)) {
                spinnerCity.setSelection(i);
                isSelected = true;
            }
        }
        if (!isSelected) {
            strCity = "0";
        }
    }
    /**
     * Clears the category text first. A type matching strVehicle also loads its allowed
     * categories, which restores the stored strCategory selections. With no match, strVehicle goes
     * back to "0" and the categories are cleared.
     */
    public void loadVehicleType() {
        edtCategory.setText("");
        vehicleTypeAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, vehicle_type_info);
        vehicleTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerVehicleType.setAdapter(vehicleTypeAdapter);
        spinnerVehicleType.setSelection(0);
        boolean isSelected = false;

        for (int i = 0; i < vehicle_type_info.size(); i++) {
            if (vehicle_type_info.get(i).getId().equals(strVehicle)) {
                spinnerVehicleType.setSelection(i);
                loadCategory(vehicle_type_info.get(i).getAvailable());
                isSelected = true;
            }
        }
        if (!isSelected) {
            strVehicle = "0";
            loadCategory("");
        }
    }

    /**
     * Marks each category selected if its id was in strCategory and enabled if it is in available,
     * then rebuilds strCategory from the selected ones. For example, strCategory "2" with
     * available "2,3" leaves 2 selected and enabled, 3 enabled but unselected, and strCategory
     * "2".
     */
    public void loadCategory(final String available) {
        // No allowed list means no vehicle type is chosen, so nothing stays selected or enabled
        // and submit will flag the category as missing.
        if (available.equals("")) {
            for (int i = 0; i < category_info.size(); i++) {
                category_info.get(i).setSelection("0");
                category_info.get(i).setEnable("0");
            }
            edtCategory.setText("");
            strCategory = "";
        } else {
            // An empty strCategory splits into one empty string, which matches no id, so no
            // category starts selected; ids are compared as exact strings.
            ArrayList<String> old_category = new ArrayList<>(Arrays.asList(strCategory.split(",")));
            ArrayList<String> new_category = new ArrayList<>(Arrays.asList(available.split(",")));
            for (int i = 0; i < category_info.size(); i++) {
                if (old_category.indexOf(category_info.get(i).getId()) > -1) {
                    category_info.get(i).setSelection("1");
                } else {
                    category_info.get(i).setSelection("0");
                }
                if (new_category.indexOf(category_info.get(i).getId()) > -1) {
                    category_info.get(i).setEnable("1");
                } else {
                    category_info.get(i).setEnable("0");
                }
            }
            updateCategoryName();
        }
    }

    /**
     * Rebuilds both strCategory and the shown text from the selection flags alone, so it must run
     * after anything that changes those flags: loadCategory and the dialog's OK button.
     */
    public void updateCategoryName() {
        // strCategory takes the ids of the names shown, e.g. "2,3", and is what submit sends.
        strCategoryName = "";
        strCategory = "";
        for (int i = 0; i < category_info.size(); i++) {
            if (category_info.get(i).getSelection().equals("1")) {
                // A comma goes before every id except the first, giving "2,3" rather than ",2,3".
                strCategory += (strCategory.equals("") ? "" : ",") + category_info.get(i).getId();
                strCategoryName += category_info.get(i).getName() + ", ";
            }
        }
        // For selected names "Sedan" and "Luxury" the loop builds "Sedan, Luxury, "; trim gives
        // "Sedan, Luxury," and the next step drops the last comma, leaving "Sedan, Luxury".
        strCategoryName = strCategoryName.trim();
        if (strCategoryName.endsWith(",")) {
            strCategoryName = strCategoryName.substring(0, strCategoryName.length() - 1);
        }
        edtCategory.setText(strCategoryName);
    }

    /**
     * Selects the spinner entry whose id equals strModel; unlike the other loads, strModel is not
     * reset when nothing matches, and submit reads the model back from the spinner or text anyway.
     */
    public void loadCabModel() {
        cabModelSpinnerAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_item_2, cab_model_spinner_info);
        cabModelSpinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerModel.setAdapter(cabModelSpinnerAdapter);
        spinnerModel.setSelection(0);
        for (int i = 0; i < cab_model_spinner_info.size(); i++) {
            if (cab_model_spinner_info.get(i).getId().equals(strModel)) {
                spinnerModel.setSelection(i);
            }
        }

        cabModelAutoAdapter = new ArrayAdapter(activity, R.layout.simple_spinner_list, cab_model_auto_info);
        // Suggestions appear only after two characters have been typed.
        autoModelName.setThreshold(2);
        autoModelName.setAdapter(cabModelAutoAdapter);
    }


    /**
     * Copies a fetched or passed vehicle into the form. Stored ids go into the str fields, where
     * the list loads apply them when their lists arrive. Stored image names go into the uploaded
     * fields, so the submit checks pass, and with empty crop paths submitDocument uploads nothing
     * for them.
     */
    public void loadOldData() {
        if (vehicleInfo != null) {
            txtAppHeader.setText(R.string.update_vehicle);
            // A real cab id here turns the later save into an update request.
            strVehicleId = vehicleInfo.getCab_id();
            edtVehicleNumber.setText(vehicleInfo.getCab_number());
            autoModelName.setText(vehicleInfo.getModel_name());

            strCity = vehicleInfo.getCity_id();
            strVehicle = vehicleInfo.getVehicle_type_id();
            strCategory = vehicleInfo.getCategory();
            strModel = vehicleInfo.getModel_id();
            strYear = vehicleInfo.getYear();
            strColor = vehicleInfo.getCab_color();

            support.showImage(imgVehicleDocument, support.buildServerImage(vehicleInfo.getVehicle_document()));
            support.showImage(imgVehicleInsurance, support.buildServerImage(vehicleInfo.getVehicle_insurance()));
            support.showImage(imgVehiclePhotoFront, support.buildServerImage(vehicleInfo.getVehicle_photo_front()));
            support.showImage(imgVehiclePhotoRear, support.buildServerImage(vehicleInfo.getVehicle_photo_rear()));
            support.showImage(imgPassengerLiability, support.buildServerImage(vehicleInfo.getPassenger_liability()));

            vehicleDocumentUploadedURL = vehicleInfo.getVehicle_document();
            vehicleInsuranceUploadedURL = vehicleInfo.getVehicle_insurance();
            vehiclePhotoFrontUploadedURL = vehicleInfo.getVehicle_photo_front();
            vehiclePhotoRearUploadedURL = vehicleInfo.getVehicle_photo_rear();

            passengerLiabilityUploadedURL = vehicleInfo.getPassenger_liability();
        } else {
            txtAppHeader.setText(R.string.create_vehicle);
        }

    }

    /* Retrofit method call */

    public void getRetro_AccessVehicleInfo() {
        // Fetches one vehicle by strVehicleId; as in every lookup here, success requires the
        // status text to be exactly "true".
        final Observable<Object> responseBodyCall = API_Calls.service_development.getAccessVehicleInfo(support.buildDBString(activity), support.buildAccessToken(activity), strVehicleId);
        API_Calls.getRetro_Call(activity, responseBodyCall, "fleet/vehicle/{cab_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Cab_Info resultCabInfo = support.onPojoBuilder(object, Result_Cab_Info.class);
                if (resultCabInfo != null) {
                    if (resultCabInfo.getStatus().equals("true")) {
                        vehicleInfo = resultCabInfo.data;
                        loadOldData();
                        // Lists that loaded before the vehicle select its stored values again.
                        if (city_info.size() > 0) {
                            loadCity();
                        }
                        loadCabColor();
                        loadCabYear();
                    } else {
                        // A status other than "true" only shows the server's message; unlike a
                        // failed call, it is not sent again.
                        support.showAlertWithOutTitle(activity, resultCabInfo.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(String error) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessVehicleInfo();
            }
        });

    }

    /**
     * Loads the city list. The placeholder goes first, followed by the server's cities, and
     * loadCity then selects the stored strCity. Each reported failure sends the same request
     * again.
     */
    public void getRetro_AccessCityInfo() {
        final Observable<Object> responseBodyCall = API_Calls.service_development.getAccessCityLookup(support.buildDBString(this));
        API_Calls.getRetro_Call(this, responseBodyCall, "master/city", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_City_Lookup_Info result_city = support.onPojoBuilder(object, Result_City_Lookup_Info.class);
                if (result_city != null) {
                    if (result_city.getStatus().equals("true")) {
                        city_info.clear();
                        Res_City_Lookup_Info placeholder = new Res_City_Lookup_Info();
                        placeholder.setId("0");
                        placeholder.setCity(getString(R.string.select_city));
                        placeholder.setCountry("");
                        city_info.add(placeholder);
                        city_info.addAll(result_city.getData());
                        loadCity();
                    }
                }
            }
            @Override
            public void onFailure(String error) {
                getRetro_AccessCityInfo();
            }
        });
    }

    /**
     * Loads the vehicle types and categories of one city in a single answer. Only the types get a
     * placeholder. loadVehicleType then applies strVehicle and restores the stored categories.
     */
    public void getRetro_AccessCategoryAndVehicleTypeInfo(String strCityId) {
        final Observable<Object> responseBodyCall = API_Calls.service_development.getAccessCategoryAndVehicleTypeLookup(support.buildDBString(this), strCityId);
        API_Calls.getRetro_Call(this, responseBodyCall, "master/category/{city_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Category_Vehicle_Type_Lookup_Info result_vehicle_type = support.onPojoBuilder(object, Result_Category_Vehicle_Type_Lookup_Info.class);
                if (result_vehicle_type != null) {
                    if (result_vehicle_type.getStatus().equals("true")) {
                        vehicle_type_info.clear();
                        // Categories are cleared together with the types, so the previous city's
                        // categories are not offered after the city changes.
                        category_info.clear();
                        Res_Vehicle_Lookup_Info placeholder = new Res_Vehicle_Lookup_Info();
                        placeholder.setId("0");
                        placeholder.setName(getString(R.string.select_vehicle_type));
                        placeholder.setImage("");
                        placeholder.setAvailable("");
                        placeholder.setCab_marker("");
                        vehicle_type_info.add(placeholder);
                        vehicle_type_info.addAll(result_vehicle_type.getData().getVehicle_type());
                        // Every category of the city is offered in the picker.
                        category_info.addAll(result_vehicle_type.getData().getCategory_type());
                        loadVehicleType();
                    }
                }
            }
            @Override
            public void onFailure(String error) {
                getRetro_AccessCategoryAndVehicleTypeInfo(strCityId);
            }
        });
    }


    /**
     * Loads models for the given id into both model lists, adding the placeholder only to the
     * spinner list, then rebinds both adapters through loadCabModel.
     */
    public void getRetro_AccessCabModelInfo(String category_id) {
        final Observable<Object> responseBodyCall = API_Calls.service_development.getAccessCabModelLookup(support.buildDBString(this), category_id);
        API_Calls.getRetro_Call(this, responseBodyCall, "master/model/{category_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Cab_Model_Lookup_Info result_cab_model = support.onPojoBuilder(object, Result_Cab_Model_Lookup_Info.class);
                if (result_cab_model != null) {
                    if (result_cab_model.getStatus().equals("true")) {
                        cab_model_spinner_info.clear();
                        cab_model_auto_info.clear();
                        Res_Cab_Model_Lookup_Info placeholder = new Res_Cab_Model_Lookup_Info();
                        placeholder.setId("0");
                        placeholder.setName(getString(R.string.select_car_model));
                        placeholder.setImage("");
                        cab_model_spinner_info.add(placeholder);
                        cab_model_spinner_info.addAll(result_cab_model.getData());
                        cab_model_auto_info.addAll(result_cab_model.getData());
                        loadCabModel();
                    }
                }
            }
            @Override
            public void onFailure(String error) {
                getRetro_AccessCabModelInfo(category_id);
            }
        });
    }


    // Validation

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            // The category picker opens only once a city and a vehicle type are chosen, read from
            // the spinner positions the same way submit reads them.
            case R.id.edtCategory:
                strCity = "0";
                strVehicle = "0";
                if (city_info.size() > 0) {
                    strCity = city_info.get(spinnerCity.getSelectedItemPosition()).getId();
                }
                if (vehicle_type_info.size() > 0) {
                    strVehicle = vehicle_type_info.get(spinnerVehicleType.getSelectedItemPosition()).getId();
                }
                if (strCity.equals("0")) {
                    support.showAlertWithOutTitle(activity, getString(R.string.missing_alert_cab_city));
                } else if (strVehicle.equals("0")) {
                    support.showAlertWithOutTitle(activity, getString(R.string.missing_alert_cab_vehicle_type));
                } else {
                    showCategorySelection();
                }
                break;


            case R.id.relativeSubmit:
                // Ids are read from the lookup lists at the spinners' current positions. Position
                // 0 is always the placeholder with id "0"; a list not loaded yet also leaves "0".
                strCity = "0";
                strVehicle = "0";
                if (city_info.size() > 0) {
                    strCity = city_info.get(spinnerCity.getSelectedItemPosition()).getId();
                }
                if (vehicle_type_info.size() > 0) {
                    strVehicle = vehicle_type_info.get(spinnerVehicleType.getSelectedItemPosition()).getId();
                }
                strVehicleNumber = edtVehicleNumber.getText().toString();
                // Year and color have no ids, so the shown text of the selected entry is what gets
                // saved.
                strColor = color_info.get(spinnerColor.getSelectedItemPosition());
                strYear = year_info.get(spinnerYear.getSelectedItemPosition());
                // In typed mode strModel becomes the id of a lookup model whose name matches the
                // typed text exactly, else "0", and the typed name is sent either way. For
                // example, "Corolla" matching an entry with id "12" gives "12", while "corolla"
                // gives "0".
                if (App_Setting.allow_driver_add_car_model.equals("true")) {
                    strModel = "0";
                    strModelName = autoModelName.getText().toString();
                    for (int i = 0; i < cab_model_auto_info.size(); i++) {
                        if (cab_model_auto_info.get(i).getName().equals(strModelName)) {
                            strModel = cab_model_auto_info.get(i).getId();
                        }
                    }
                } else {
                    strModel = "0";
                    if (cab_model_spinner_info.size() > 0) {
                        // Spinner mode takes both id and name from the same entry; the placeholder
                        // gives "0", which the model check below rejects.
                        strModel = cab_model_spinner_info.get(spinnerModel.getSelectedItemPosition()).getId();
                        strModelName = cab_model_spinner_info.get(spinnerModel.getSelectedItemPosition()).getName();
                    }
                }

                // Every error label is hidden first, so only the failures of this attempt show.
                txtCityError.setVisibility(View.GONE);
                txtCategoryError.setVisibility(View.GONE);
                txtVehicleTypeError.setVisibility(View.GONE);
                txtModelError.setVisibility(View.GONE);
                txtVehicleNumberError.setVisibility(View.GONE);
                txtYearError.setVisibility(View.GONE);
                txtColorError.setVisibility(View.GONE);

                // All field checks run, so every wrong field shows its label at once. The image
                // checks then stop at the first missing image, so at most one alert appears.
                boolean catchError = false;

                if (strCity.equals("0")) {
                    catchError = true;
                    txtCityError.setVisibility(View.VISIBLE);
                }
                if (strVehicle.equals("0")) {
                    catchError = true;
                    txtVehicleTypeError.setVisibility(View.VISIBLE);
                }
                if (strCategory.equals("")) {
                    catchError = true;
                    txtCategoryError.setVisibility(View.VISIBLE);
                }
                if (App_Setting.allow_driver_add_car_model.equals("true")) {
                    if (strModelName.equals("")) {
                        catchError = true;
                        txtModelError.setVisibility(View.VISIBLE);
                    }
                } else {
                    if(strModel.equals("0")) {
                        catchError = true;
                        txtModelError.setVisibility(View.VISIBLE);
                    }
                }

                if (strVehicleNumber.equals("")) {
                    catchError = true;
                    txtVehicleNumberError.setVisibility(View.VISIBLE);
                }
                // Color and year are flagged only when the selected text equals these literals
                // exactly.
                if (strColor.equals("Choose Color")) {
                    catchError = true;
                    txtColorError.setVisibility(View.VISIBLE);
                }
                if (strYear.equals("Select Year")) {
                    catchError = true;
                    txtYearError.setVisibility(View.VISIBLE);
                }

                if (!catchError) {
                    // "documents/" still in a field means there is neither a stored image nor a
                    // new crop for that slot.
                    if (vehicleDocumentUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_upload_vehicle_registration_image));
                        catchError = true;
                    }
                }
                if (!catchError) {
                    if (vehicleInsuranceUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_upload_vehicle_insurance_image));
                        catchError = true;
                    }
                }
                if (!catchError) {
                    if (vehiclePhotoFrontUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_upload_vehicle_front_image));
                        catchError = true;
                    }
                }
                if (!catchError) {
                    if (vehiclePhotoRearUploadedURL.equals("documents/")) {
                        support.showAlertWithOutTitle(activity, getString(R.string.please_upload_vehicle_rear_image));
                        catchError = true;
                    }
                }
                if (!catchError) {
                    submitDocument();
                } else {
                    // Any failed check, whether a field or an image, ends with a vibration and no
                    // request.
                    support.vibrate(activity);
                }
                break;
            case R.id.imgPassengerLiability:
            case R.id.imgPassengerLiabilityUpload:
                // The slot is recorded before the permission request, because onActivityResult
                // uses selectedPic to decide where the crop goes. The same steps repeat for each
                // image below.
                selectedPic = "passenger_liability";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.imgVehicleDocument:
            case R.id.imgVehicleDocumentUpload:
                selectedPic = "vehicle_document";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.imgVehicleInsurance:
            case R.id.imgVehicleInsuranceUpload:
                selectedPic = "vehicle_insurance";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.imgVehiclePhotoFront:
            case R.id.imgVehiclePhotoFrontUpload:
                selectedPic = "vehicle_photo_front";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.imgVehiclePhotoRear:
            case R.id.imgVehiclePhotoRearUpload:
                selectedPic = "vehicle_photo_rear";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    super.requestAppPermissions(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA}, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
        }
    }

    /**
     * Passes the current form values in the order getRetro_UpdateCabInformation declares them; the
     * registration image name goes in as vehicle_rc.
     */
    public void validateVehicleReEdit() {
        getRetro_UpdateCabInformation(
                strVehicleId, strCity, strVehicle, strCategory,
                strModel, strModelName,
                strVehicleNumber, strColor, strYear, passengerLiabilityUploadedURL, vehicleDocumentUploadedURL,
                vehicleFCUploadedURL, vehiclePermitUploadedURL, vehiclePollutionUploadedURL, vehicleInsuranceUploadedURL,
                vehiclePhotoFrontUploadedURL, vehiclePhotoRearUploadedURL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cropper results with RESULT_OK are used; a cancelled crop leaves the slot as it
        // was.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                switch (selectedPic) {
                    case "passenger_liability":
                        // An empty name plus a local path marks the slot as pending upload, and
                        // the preview is drawn from the cropped file. The other cases below do the
                        // same for their slots.
                        passengerLiabilityUploadedURL = "";
                        passengerLiabilityPicturePath = resultUri.getPath();
                        Picasso.get().load(new File(passengerLiabilityPicturePath)).fit().into(imgPassengerLiability);
                        break;
                    case "vehicle_document":
                        vehicleDocumentUploadedURL = "";
                        vehicleDocumentPicturePath = resultUri.getPath();
                        Picasso.get().load(new File(vehicleDocumentPicturePath)).fit().into(imgVehicleDocument);
                        break;
                    case "vehicle_insurance":
                        vehicleInsuranceUploadedURL = "";
                        vehicleInsurancePicturePath = resultUri.getPath();
                        Picasso.get().load(new File(vehicleInsurancePicturePath)).fit().into(imgVehicleInsurance);
                        break;
                    case "vehicle_photo_front":
                        vehiclePhotoFrontUploadedURL = "";
                        vehiclePhotoFrontPicturePath = resultUri.getPath();
                        Picasso.get().load(new File(vehiclePhotoFrontPicturePath)).fit().into(imgVehiclePhotoFront);
                        break;
                    case "vehicle_photo_rear":
                        vehiclePhotoRearUploadedURL = "";
                        vehiclePhotoRearPicturePath = resultUri.getPath();
                        Picasso.get().load(new File(vehiclePhotoRearPicturePath)).fit().into(imgVehiclePhotoRear);
                        break;
                }
            }
        }
    }

    // Uploads the next picture that is still pending; once none is left, saves the vehicle.
    public void submitDocument() {
        try {
            // These three fixed strings are what the save request carries for the FC, permit and
            // pollution documents.
            vehicleFCUploadedURL = "FC";
            vehiclePermitUploadedURL = "Permit";
            vehiclePollutionUploadedURL = "Pollution";
            // Slots are checked in this order: registration document, insurance, front, rear,
            // passenger liability. A slot is done when it has a name or has no crop path. For
            // example, a document with a path and an empty name is uploaded first; its success
            // handler calls this again, which moves on to insurance.
            if (!vehicleDocumentUploadedURL.equals("") || vehicleDocumentPicturePath.equals("")) {
                if (!vehicleInsuranceUploadedURL.equals("") || vehicleInsurancePicturePath.equals("")) {
                    if (!vehiclePhotoFrontUploadedURL.equals("") || vehiclePhotoFrontPicturePath.equals("")) {
                        if (!vehiclePhotoRearUploadedURL.equals("") || vehiclePhotoRearPicturePath.equals("")) {
                            if (!passengerLiabilityUploadedURL.equals("") || passengerLiabilityPicturePath.equals("")) {
                                // Only when no slot is pending is the vehicle saved.
                                validateVehicleReEdit();
                            } else {
                                getRetro_UpdatePic(support.buildAccessToken(this), passengerLiabilityPicturePath, "passenger_liability");
                            }
                        } else {
                            getRetro_UpdatePic(support.buildAccessToken(this), vehiclePhotoRearPicturePath, "vehicle_photo_rear");
                        }
                    } else {
                        getRetro_UpdatePic(support.buildAccessToken(this), vehiclePhotoFrontPicturePath, "vehicle_photo_front");
                    }
                } else {
                    getRetro_UpdatePic(support.buildAccessToken(this), vehicleInsurancePicturePath, "vehicle_insurance");
                }
            } else {
                getRetro_UpdatePic(support.buildAccessToken(this), vehicleDocumentPicturePath, "vehicle_document");
            }
        } catch (Exception e) {
        }
    }
    /**
     * Sends one image as a multipart form with a "file" part named after the last path segment and
     * a "type" part of "documents". The media type comes from the file extension; for example, a
     * path ending "crop.jpg" gives "image/jpg".
     */
    public void getRetro_UpdatePic(final String token, String filePath, final String imageType) throws JSONException {
        showProgress(this);
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        File file = new File(compressImage(filePath));
        final MediaType MEDIA_TYPE = MediaType.parse("image/" + MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath()));
        String name = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE, file);
        requestBody.addFormDataPart("file", name.substring(name.lastIndexOf("/") + 1), fileBody);
        requestBody.addFormDataPart("type", "documents");


        // OkHttp's execute blocks, and Android does not allow network calls on the main thread, so
        // the call runs on its own thread and every view change is posted back with runOnUiThread.
        new Thread(() -> {
            RequestBody body = requestBody.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(this))
                    .header("Authorization", token)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(Vars.UPLOAD_URL)
                    .post(body)
                    .build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-successful HTTP answer hides the progress and throws into the catch below,
                // which only logs it, so the upload chain stops there and the user has to submit
                // again.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(VehicleRegisterActivity.this));
                    throw new IOException("Error : " + response);
                }
                Result_Upload_Image result_Upload_Image = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);

                runOnUiThread(() -> {
                    String status = result_Upload_Image.getStatus();
                    hideProgress(VehicleRegisterActivity.this);
                    // On success the returned name fills the slot named by imageType, and
                    // submitDocument carries on with the next pending slot. Any other status shows
                    // the message and ends the chain.
                    if (status.equals("true")) {
                        switch (imageType) {
                            case "passenger_liability":
                                passengerLiabilityUploadedURL = result_Upload_Image.getData().getImage_name();
                                break;
                            case "vehicle_document":
                                vehicleDocumentUploadedURL = result_Upload_Image.getData().getImage_name();
                                break;
                            case "vehicle_insurance":
                                vehicleInsuranceUploadedURL = result_Upload_Image.getData().getImage_name();
                                break;
                            case "vehicle_photo_front":
                                vehiclePhotoFrontUploadedURL = result_Upload_Image.getData().getImage_name();
                                break;
                            case "vehicle_photo_rear":
                                vehiclePhotoRearUploadedURL = result_Upload_Image.getData().getImage_name();
                                break;
                        }
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(this, result_Upload_Image.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(VehicleRegisterActivity.this));
                e.printStackTrace();
            }
        }).start();
    }
    /**
     * Sends the vehicle as status "2", or "3" when fleets may approve vehicles. Cab id "0" means
     * create and any other id means update. Every image name has "documents/" removed before
     * sending; for example, "documents/abc.jpg" is sent as "abc.jpg".
     */
    public void getRetro_UpdateCabInformation(
            String cab_id, String city_id, String vehicle_type_id, String cab_category,
            String model_id, String cab_model_name,
            String cab_number, String cab_color, String cab_year,
            String passenger_liability, String vehicle_rc, String vehicle_fc,
            String vehicle_permit, String vehicle_pollution, String vehicle_insurance,
            String vehicle_photo_front, String vehicle_photo_rear) {
        Observable<Object> responseBodyCall;
        String cab_status = "2";
        if (App_Setting.can_fleet_approve_vehicle.equals("true")) {
            cab_status = "3";
        }
        if (cab_id.equals("0")) {
            responseBodyCall = API_Calls.service_development.getCreateCabInformation(support.buildDBString(activity), support.buildAccessToken(activity), city_id, vehicle_type_id, cab_category, model_id, cab_model_name, cab_number, cab_color, cab_year, cab_status, passenger_liability.replace("documents/", ""), vehicle_rc.replace("documents/", ""), vehicle_fc.replace("documents/", ""), vehicle_permit.replace("documents/", ""), vehicle_pollution.replace("documents/", ""), vehicle_insurance.replace("documents/", ""), vehicle_photo_front.replace("documents/", ""), vehicle_photo_rear.replace("documents/", ""));
            API_Calls.getRetro_Call(activity, responseBodyCall, "fleet/vehicle", true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object object) {
                    Result_Common resultCabInfo = support.onPojoBuilder(object, Result_Common.class);
                    if (resultCabInfo != null) {
                        if (resultCabInfo.getStatus().equals("true")) {
                            // Both refresh flags in Vars are raised before this screen closes
                            // through onBackPressed.
                            Vars.VEHICLE_LIST_REFRESH = true;
                            Vars.VEHICLE_INFO_REFRESH = true;
                            Toast.makeText(getApplicationContext(), R.string.vehicle_information_created, Toast.LENGTH_LONG).show();
                            onBackPressed();
                        } else {
                            support.showAlertWithOutTitle(activity, resultCabInfo.getMessage());
                        }
                    }
                }
                @Override
                public void onFailure(final String error) {
                    // Not sent again: the server may have saved the vehicle before its answer was lost.
                    // A timeout leaves the progress up for this report, so it is taken down here.
                    hideProgress(activity);
                    support.showAlertWithOutTitle(activity, getString(R.string.error_message));
                }
            });
        } else {
            responseBodyCall = API_Calls.service_development.getUpdateCabInformation(support.buildDBString(activity), support.buildAccessToken(activity), cab_id, city_id, vehicle_type_id, cab_category, model_id, cab_model_name, cab_number, cab_color, cab_year, cab_status, passenger_liability.replace("documents/", ""), vehicle_rc.replace("documents/", ""), vehicle_fc.replace("documents/", ""), vehicle_permit.replace("documents/", ""), vehicle_pollution.replace("documents/", ""), vehicle_insurance.replace("documents/", ""), vehicle_photo_front.replace("documents/", ""), vehicle_photo_rear.replace("documents/", ""));
            API_Calls.getRetro_Call(activity, responseBodyCall, "fleet/vehicle/{cab_id}", true, new API_Calls.OnApiResult() {
                @Override
                public void onSuccess(Object object) {
                    Result_Common resultCabInfo = support.onPojoBuilder(object, Result_Common.class);
                    if (resultCabInfo != null) {
                        if (resultCabInfo.getStatus().equals("true")) {
                            Toast.makeText(getApplicationContext(), R.string.vehicle_information_updated, Toast.LENGTH_LONG).show();
                            Vars.VEHICLE_LIST_REFRESH = true;
                            Vars.VEHICLE_INFO_REFRESH = true;
                            onBackPressed();
                        } else {
                            support.showAlertWithOutTitle(activity, resultCabInfo.getMessage());
                        }
                    }
                }
                @Override
                public void onFailure(final String error) {
                    // An update is sent again with the same arguments after each reported failure.
                    getRetro_UpdateCabInformation(
                            cab_id, city_id, vehicle_type_id, cab_category,
                            model_id, cab_model_name,
                            cab_number, cab_color, cab_year,
                            passenger_liability, vehicle_rc, vehicle_fc,
                            vehicle_permit, vehicle_pollution, vehicle_insurance,
                            vehicle_photo_front, vehicle_photo_rear);
                }
            });
        }
    }

    /**
     * Every call ends with a freshly built dialog and adapter bound to the current category_info.
     * A dialog that is showing is dismissed, and one that is not is dropped, and then the method
     * calls itself once to rebuild. Ticking a box changes the selection flag at once, but
     * strCategory and the text change only when OK runs updateCategoryName.
     */
    public void showCategorySelection() {
        if (pickDialog == null) {
            pickDialog = new Dialog(activity);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.setContentView(R.layout.pop_choose_category);
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            recyclerCategory = pickDialog.findViewById(R.id.recyclerCategory);
            RelativeLayout relativePOPOk = pickDialog.findViewById(R.id.relativePOPOk);

            mCategoryChooseAdapter = new CategoryChooseAdapter(activity, category_info, (position, isChecked) -> {
                String strIsChecked = isChecked ? "1" : "0";
                category_info.get(position).setSelection(strIsChecked);
                mCategoryChooseAdapter.notifyDataSetChanged();

            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            recyclerCategory.setLayoutManager(layoutManager);
            recyclerCategory.setItemAnimator(new DefaultItemAnimator());
            recyclerCategory.setAdapter(mCategoryChooseAdapter);

            relativePOPOk.setOnClickListener(view -> {
                pickDialog.dismiss();
                updateCategoryName();
            });

            pickDialog.show();
        } else if (pickDialog.isShowing()) {
            pickDialog.dismiss();
            // After the dismiss the dialog is no longer showing, so the next call takes the branch
            // below, which drops it and then builds a new one.
            showCategorySelection();
        } else {
            pickDialog = null;
            showCategorySelection();
        }
    }
}
