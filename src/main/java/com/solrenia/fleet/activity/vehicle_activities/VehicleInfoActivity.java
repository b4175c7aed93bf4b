/*
 * Shows one vehicle's header, status badge, detail rows and document images, and lets the user
 * assign, reassign or unassign its driver. The header is drawn at once from the list entry passed
 * in the intent, then redrawn with the detail rows when the vehicle fetch succeeds. Clicks that
 * need those fetched details are ignored until they arrive. The driver badge leads either to a
 * popup for the current driver or to a fetched, filtered driver list in a second popup, and both
 * popups share the pickDialog field. A confirmed choice posts the assignment, raises the
 * vehicle-list refresh flag in Vars and fetches the vehicle again.
 */
package com.solrenia.fleet.activity.vehicle_activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.DriverAssignListAdapter;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_Info;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_List_Info;
import com.solrenia.fleet.api_response.cab_info.Result_Cab_Info;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_List_Info;
import com.solrenia.fleet.pojo.Pojo_Document_Image;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;

/**
 * One listener serves every clickable view; onClick tells them apart by view id.
 */
public class VehicleInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Lives inside the assign popup, not the activity layout, and is looked up again each time
     * that popup is built.
     */
    RecyclerView recyclerVehicle;

    RelativeLayout relativeVehicleItem, relativeAUABack;
    TextView txtVehicleType, txtModelName, txtVehicleNumber, txtColorYear;
    ImageView imgVehicleImage, imgVehicleStatus;
    /**
     * The driver badge: shown and clickable only for status "3", where it shows the driver name or
     * "-" with a green or red style.
     */
    View layoutUAU, viewAUABorder;
    TextView txtAUAValue, txtAUAStatus;
    ImageView imgAppBack, imgEdit;

    /**
     * Shows the status text for statuses "2" and "4", where the badge and the edit icon are
     * hidden.
     */
    TextView txtRequestSent;
    /**
     * Detail rows that only loadAPIData fills, so they stay empty until the vehicle fetch
     * succeeds.
     */
    TextView txtCityInfo, txtVehicleTypeInfo, txtRideCategoryInfo, txtCabModelInfo, txtVehicleNumberInfo,
                                                txtVehicleColorInfo, txtVehicleYearInfo;
    /**
     * Each of these rows opens one named document image through showDocumentImage when tapped.
     */
    TextView txtVehicleDocumentInfo, txtVehicleInsuranceInfo, txtPassengerLiabilityInfo,
                                                txtVehiclePhotoInfo, txtVehicleRearPhotoInfo;

    /**
     * Created again on each build of the assign popup, around the same listDrivers object, so
     * selection changes made in the click callback show after notifyDataSetChanged.
     */
    DriverAssignListAdapter mDriverAssignListAdapter;

    /**
     * List entry taken from the intent; it stays null when the intent carries only "vehicle_id",
     * and it is then never drawn.
     */
    Res_Cab_List_Info vehicleInfo;
    /**
     * Stays null until the first successful vehicle fetch; onClick uses that null to ignore clicks
     * that need fetched data.
     */
    Res_Cab_Info vehicleDetailInfo = null;
    /**
     * The vehicle both the detail fetch and the assign request send; it stays "" if the intent has
     * neither key.
     */
    String vehicleId = "";

    /**
     * Drivers with status "3" from the last list fetch, cleared and refilled each time; the
     * adapter reads and the click callback mutates these same objects.
     */
    ArrayList<Res_Driver_List_Info> listDrivers = new ArrayList<>();
    /**
     * "" means no driver is picked, and the popup's OK button refuses to go on while it is "".
     */
    String strReassignDriverId = "";    //use for reassign process

    /**
     * The layout must be set before init looks up views, and the bundle must be read before init,
     * because init draws vehicleInfo and fetches by vehicleId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_info);

        accessBundleValue();
        init();
    }

    /**
     * When both keys are present, "vehicle_id" is read second and wins: an entry with cab id "12"
     * plus "vehicle_id" "15" leaves vehicleId "15" while the header still shows the entry for
     * "12".
     */
    public void accessBundleValue() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("vehicle_info")) {
                vehicleInfo = (Res_Cab_List_Info) bundle.getSerializable("vehicle_info");

                vehicleId = vehicleInfo.getCab_id();
            }

            if (bundle.containsKey("vehicle_id")) {
                vehicleId = bundle.getString("vehicle_id");
            }
        }
    }

    /**
     * Binds every view and listener first, then draws what the intent gave and requests the full
     * details; the popups' views are not bound here.
     */
    public void init() {
        relativeVehicleItem = findViewById(R.id.relativeVehicleItem);
        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtModelName = findViewById(R.id.txtModelName);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtColorYear = findViewById(R.id.txtColorYear);
        imgVehicleImage = findViewById(R.id.imgVehicleImage);
        imgVehicleStatus = findViewById(R.id.imgVehicleStatus);
        layoutUAU = findViewById(R.id.layoutUAU);
        relativeAUABack = findViewById(R.id.relativeAUABack);
        txtAUAValue = findViewById(R.id.txtAUAValue);
        txtAUAStatus = findViewById(R.id.txtAUAStatus);
        viewAUABorder = findViewById(R.id.viewAUABorder);
        imgAppBack = findViewById(R.id.imgAppBack);
        imgEdit = findViewById(R.id.imgEdit);
        txtRequestSent = findViewById(R.id.txtRequestSent);
        txtCityInfo = findViewById(R.id.txtCityInfo);
        txtVehicleTypeInfo = findViewById(R.id.txtVehicleTypeInfo);
        txtRideCategoryInfo = findViewById(R.id.txtRideCategoryInfo);
        txtCabModelInfo = findViewById(R.id.txtCabModelInfo);
        txtVehicleNumberInfo = findViewById(R.id.txtVehicleNumberInfo);
        txtVehicleColorInfo = findViewById(R.id.txtVehicleColorInfo);
        txtVehicleYearInfo = findViewById(R.id.txtVehicleYearInfo);
        txtVehicleDocumentInfo = findViewById(R.id.txtVehicleDocumentInfo);
        txtVehicleInsuranceInfo = findViewById(R.id.txtVehicleInsuranceInfo);
        txtPassengerLiabilityInfo = findViewById(R.id.txtPassengerLiabilityInfo);
        txtVehiclePhotoInfo = findViewById(R.id.txtVehiclePhotoInfo);
        txtVehicleRearPhotoInfo = findViewById(R.id.txtVehicleRearPhotoInfo);

        imgVehicleImage.setOnClickListener(this);
        layoutUAU.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
        imgEdit.setOnClickListener(this);
        txtVehicleDocumentInfo.setOnClickListener(this);
        txtVehicleInsuranceInfo.setOnClickListener(this);
        txtPassengerLiabilityInfo.setOnClickListener(this);
        txtVehiclePhotoInfo.setOnClickListener(this);
        txtVehicleRearPhotoInfo.setOnClickListener(this);

        // Draws the header at once so it isn't blank while the fetch runs; it does nothing when
        // vehicleInfo is null.
        loadData();
        getRetro_AccessVehicleInfo();
    }

    /**
     * Fetches the details again whenever the shared flag is set on return to this screen; nothing
     * in this class clears that flag.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (Vars.VEHICLE_INFO_REFRESH) {
            getRetro_AccessVehicleInfo();
        }
    }

    /**
     * Fills only the header and badge from the intent's list entry; the detail rows are left for
     * loadAPIData.
     */
    public void loadData() {
        if (vehicleInfo != null) {
            txtVehicleType.setText(vehicleInfo.getVehicle_type_name());
            txtModelName.setText(vehicleInfo.getModel_name());
            txtColorYear.setText(vehicleInfo.getCab_color()+" - "+vehicleInfo.getYear());
            txtVehicleNumber.setText(vehicleInfo.getCab_number());
            support.showImage(imgVehicleImage, support.buildServerImage(vehicleInfo.getVehicle_photo_front()));

            // The status is compared as a string, and any value other than "2", "3" or "4" leaves
            // badge, edit icon and status text as the layout set them.
            switch (vehicleInfo.getVehicle_status()) {
                // Status "2": waiting for approval, so there is no driver badge or edit icon, only
                // the orange dot and the waiting text.
                case "2":
                    layoutUAU.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.GONE);
                    txtRequestSent.setVisibility(View.VISIBLE);
                    txtRequestSent.setText(R.string.waiting_for_approval);
                    imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_orange));
                    break;

                // Status "3" is the only state where the driver badge and edit icon show, so it is
                // the only way into the assign flow.
                case "3":
                    layoutUAU.setVisibility(View.VISIBLE);
                    imgEdit.setVisibility(View.VISIBLE);
                    txtRequestSent.setVisibility(View.GONE);

                    // A driver id of "" or "0" both count as no driver: with "0" the badge reads
                    // "-" and unassigned on the red style; with, say, "42" it shows that driver's
                    // name on the green style.
                    if (vehicleInfo.getDriver_id().equals("") || vehicleInfo.getDriver_id().equals("0")) {
                        imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_red));
                        txtAUAValue.setText("-");
                        txtAUAStatus.setText(R.string.unassigned);
                        viewAUABorder.setBackgroundColor(ContextCompat.getColor(VehicleInfoActivity.this, R.color.colorRed));
                        relativeAUABack.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.unassign_red_back));
                    } else {
                        imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_green));
                        txtAUAValue.setText(vehicleInfo.getDriver_name());
                        txtAUAStatus.setText(R.string.assigned);
                        viewAUABorder.setBackgroundColor(ContextCompat.getColor(VehicleInfoActivity.this, R.color.colorGreen));
                        relativeAUABack.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.assign_green_back));
                    }

                    break;

                // Status "4": rejected, drawn like "2" but with the deactivated dot and the
                // rejected text.
                case "4":
                    layoutUAU.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.GONE);
                    txtRequestSent.setVisibility(View.VISIBLE);
                    txtRequestSent.setText(R.string.rejected);
                    imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_deactivate));
                    break;
            }
        }
    }

    /**
     * Same header and status logic as loadData but from the fetched details, which overwrite
     * whatever the intent entry drew; it also fills the detail rows.
     */
    public void loadAPIData() {
        if (vehicleDetailInfo != null) {
            txtVehicleType.setText(vehicleDetailInfo.getVehicle_type_name());
            txtModelName.setText(vehicleDetailInfo.getModel_name());
            txtColorYear.setText(vehicleDetailInfo.getCab_color()+" - "+vehicleDetailInfo.getYear());
            txtVehicleNumber.setText(vehicleDetailInfo.getCab_number());

            txtCityInfo.setText(vehicleDetailInfo.getCity_name());
            txtVehicleTypeInfo.setText(vehicleDetailInfo.getVehicle_type_name());
            txtRideCategoryInfo.setText(vehicleDetailInfo.getCategory_name());
            txtCabModelInfo.setText(vehicleDetailInfo.getModel_name());
            txtVehicleNumberInfo.setText(vehicleDetailInfo.getCab_number());
            txtVehicleColorInfo.setText(vehicleDetailInfo.getCab_color());
            txtVehicleYearInfo.setText(vehicleDetailInfo.getYear());

            // The front photo is reloaded from the fetched details, so a photo changed since the
            // list was loaded replaces the one from the intent entry.
            support.showImage(imgVehicleImage, support.buildServerImage(vehicleDetailInfo.getVehicle_photo_front()));

            switch (vehicleDetailInfo.getVehicle_status()) {
                case "2":
                    layoutUAU.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.GONE);
                    txtRequestSent.setVisibility(View.VISIBLE);
                    txtRequestSent.setText(R.string.waiting_for_approval);
                    imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_orange));
                    break;

                case "3":
                    layoutUAU.setVisibility(View.VISIBLE);
                    imgEdit.setVisibility(View.VISIBLE);
                    txtRequestSent.setVisibility(View.GONE);

                    // "" or "0" counts as no driver, as in loadData.
                    if (vehicleDetailInfo.getDriver_id().equals("") || vehicleDetailInfo.getDriver_id().equals("0")) {
                        imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_red));
                        txtAUAValue.setText("-");
                        txtAUAStatus.setText(R.string.unassigned);
                        viewAUABorder.setBackgroundColor(ContextCompat.getColor(VehicleInfoActivity.this, R.color.colorRed));
                        relativeAUABack.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.unassign_red_back));
                    } else {
                        imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_green));
                        txtAUAValue.setText(vehicleDetailInfo.getDriver_name());
                        txtAUAStatus.setText(R.string.assigned);
                        viewAUABorder.setBackgroundColor(ContextCompat.getColor(VehicleInfoActivity.this, R.color.colorGreen));
                        relativeAUABack.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.assign_green_back));
                    }

                    break;

                case "4":
                    layoutUAU.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.GONE);
                    txtRequestSent.setVisibility(View.VISIBLE);
                    txtRequestSent.setText(R.string.rejected);
                    imgVehicleStatus.setBackground(ContextCompat.getDrawable(VehicleInfoActivity.this, R.drawable.dot_deactivate));
                    break;
            }
        }
    }

    /**
     * These two locals are only placeholders; each document case replaces both with a fresh list
     * holding exactly one item.
     */
    @Override
    public void onClick(View view) {
        ArrayList<Pojo_Document_Image> listDocuments = new ArrayList<>();
        Pojo_Document_Image pojo_document_image = new Pojo_Document_Image();

        // The image, the documents, the edit icon and the current driver read the fetched details:
        // until they have arrived, only back and the badge of a vehicle without a driver respond.
        if (vehicleDetailInfo == null && view.getId() != R.id.imgAppBack && view.getId() != R.id.layoutUAU) return;

        // Past the guard above, every case except back and the driver badge can read
        // vehicleDetailInfo without a null check.
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            // Passes the fetched detail object, not the intent's list entry, under the key
            // "vehicle_info".
            case R.id.imgEdit:
                startActivity(new Intent(VehicleInfoActivity.this, VehicleRegisterActivity.class)
                        .putExtra("vehicle_info", vehicleDetailInfo));
                break;

            // Opens the front photo full size, using the same server image path as the header
            // thumbnail.
            case R.id.imgVehicleImage:
                ShowUserPop(support.buildServerImage(vehicleDetailInfo.getVehicle_photo_front()));
                break;

            case R.id.layoutUAU:
                // This choice reads the driver id from the fetched details (the intent's list entry
                // until they arrive), where "" or "0" both count as no driver. No driver opens the
                // picker; otherwise the current driver popup opens, once the details have arrived.
                String driverId = vehicleDetailInfo != null ? vehicleDetailInfo.getDriver_id() : vehicleInfo.getDriver_id();
                if (driverId.equals("") || driverId.equals("0")) {
                    getRetro_AccessAllDriverList();
                } else if (vehicleDetailInfo != null) {
                    showCurrentlyAssignedDriver();
                }
                break;

            // Each document case below pairs one caption string with one image field of the
            // fetched details and shows the one-item list.
            case R.id.txtVehicleDocumentInfo:
                listDocuments = new ArrayList<>();
                pojo_document_image = new Pojo_Document_Image();
                pojo_document_image.setDocument(getString(R.string.cab_img_vehicle_document));
                pojo_document_image.setImage(vehicleDetailInfo.getVehicle_document());
                listDocuments.add(pojo_document_image);

                showDocumentImage(listDocuments);
                break;

            case R.id.txtVehicleInsuranceInfo:
                listDocuments = new ArrayList<>();
                pojo_document_image = new Pojo_Document_Image();
                pojo_document_image.setDocument(getString(R.string.cab_img_vehicle_insurance));
                pojo_document_image.setImage(vehicleDetailInfo.getVehicle_insurance());
                listDocuments.add(pojo_document_image);

                showDocumentImage(listDocuments);
                break;

            case R.id.txtPassengerLiabilityInfo:
                listDocuments = new ArrayList<>();
                pojo_document_image = new Pojo_Document_Image();
                pojo_document_image.setDocument(getString(R.string.cab_img_passenger_liability));
                pojo_document_image.setImage(vehicleDetailInfo.getPassenger_liability());
                listDocuments.add(pojo_document_image);

                showDocumentImage(listDocuments);
                break;

            case R.id.txtVehiclePhotoInfo:
                listDocuments = new ArrayList<>();
                pojo_document_image = new Pojo_Document_Image();
                pojo_document_image.setDocument(getString(R.string.cab_img_vehicle_front_photo));
                pojo_document_image.setImage(vehicleDetailInfo.getVehicle_photo_front());
                listDocuments.add(pojo_document_image);

                showDocumentImage(listDocuments);
                break;

            case R.id.txtVehicleRearPhotoInfo:
                listDocuments = new ArrayList<>();
                pojo_document_image = new Pojo_Document_Image();
                pojo_document_image.setDocument(getString(R.string.cab_img_vehicle_rear_photo));
                pojo_document_image.setImage(vehicleDetailInfo.getVehicle_photo_rear());
                listDocuments.add(pojo_document_image);

                showDocumentImage(listDocuments);
                break;
        }
    }

    /**
     * Builds a fresh popup for the driver in the fetched details, with unassign and reassign
     * actions; callers must only call it once vehicleDetailInfo is set, as onClick does.
     */
    public void showCurrentlyAssignedDriver() {
        RelativeLayout relativeDriver, relativeVehicle, relativePOPUnassigned, relativePOPReassigned;
        ImageView imgDriverImage, imgVehicleImage;
        TextView txtDriverId, txtDriverName, txtDriverPhone,
                txtVehicleType, txtModelNameColorYear, txtVehicleNumber;

        // pickDialog is the field shared with the assign popup, so a dialog left over from either
        // popup is never reused here; the else branch clears it and calls again.
        if (pickDialog == null) {
            pickDialog = new Dialog(activity);
            pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pickDialog.setCancelable(true);
            pickDialog.setContentView(R.layout.pop_assigned_vehicle_driver);
            pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            relativeDriver = pickDialog.findViewById(R.id.relativeDriver);
            imgDriverImage = pickDialog.findViewById(R.id.imgDriverImage);
            txtDriverId = pickDialog.findViewById(R.id.txtDriverId);
            txtDriverName = pickDialog.findViewById(R.id.txtDriverName);
            txtDriverPhone = pickDialog.findViewById(R.id.txtDriverPhone);
            relativeVehicle = pickDialog.findViewById(R.id.relativeVehicle);
            imgVehicleImage = pickDialog.findViewById(R.id.imgVehicleImage);
            txtVehicleType = pickDialog.findViewById(R.id.txtVehicleType);
            txtModelNameColorYear = pickDialog.findViewById(R.id.txtModelNameColorYear);
            txtVehicleNumber = pickDialog.findViewById(R.id.txtVehicleNumber);

            // The layout holds a driver section and a vehicle section; only the driver section is
            // used here.
            relativeDriver.setVisibility(View.VISIBLE);
            relativeVehicle.setVisibility(View.GONE);

            // Photo, id number, name and phone all come from the fetched details, so the popup
            // shows the driver as of the last fetch.
            support.showImage(imgDriverImage, support.buildServerImage(vehicleDetailInfo.getDriver_image()));
            txtDriverId.setText(vehicleDetailInfo.getDriver_id_no());
            txtDriverName.setText(vehicleDetailInfo.getDriver_name());
            txtDriverPhone.setText(vehicleDetailInfo.getDriver_phone());

            relativePOPUnassigned = pickDialog.findViewById(R.id.relativePOPUnassigned);
            relativePOPReassigned = pickDialog.findViewById(R.id.relativePOPReassigned);

            // Unassign closes the popup first and asks for confirmation; only Yes sends the
            // request, and No does nothing.
            relativePOPUnassigned.setOnClickListener((v) -> {
                pickDialog.dismiss();

                String msg = getString(R.string.are_you_sure_to_unassign_this_driver);
                String btnYes = getString(R.string.yes);
                String btnNo = getString(R.string.no);
                CustomActionWindow.showDoubleButtonWindow(activity, msg, btnYes, btnNo, new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        // Sends "0" for this vehicleId; on success the details are fetched again,
                        // so the badge turns red.
                        getRetro_AssignDriverVehicle("0");
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
            });

            // Reassign closes this popup and fetches the driver list; that fetch opens the assign
            // popup in turn.
            relativePOPReassigned.setOnClickListener((v) -> {
                pickDialog.dismiss();
                getRetro_AccessAllDriverList();
            });

            pickDialog.show();
        } else {
            // A dismiss on the UI thread clears isShowing, so the recursive call takes the next
            // branch, clears the field and builds a new dialog; at most two extra calls happen.
            if (pickDialog.isShowing()) {
                pickDialog.dismiss();
                showCurrentlyAssignedDriver();
            } else {
                pickDialog = null;
                showCurrentlyAssignedDriver();
            }
        }
    }

    /**
     * Shows a message when no listed driver is left, otherwise builds a full-screen single-choice
     * list whose OK button asks for confirmation and posts the chosen driver.
     */
    public void showVehicleAssignPopup() {
        RelativeLayout relativePOPOk, relativePOPCancel;
        TextView txtAssignedTitle;

        // An empty list, for example when the fetch returned drivers but none with status "3",
        // shows only a one-button notice, and both of its callbacks do nothing.
        if (listDrivers.size() == 0) {
            CustomActionWindow.showSingleButtonWindow(activity, "Sorry! No approved drivers available",
                    getString(R.string.ok), new CustomActionWindow.OnActionResult() {
                @Override
                public void onClickNo() {

                }

                @Override
                public void onClickYes() {

                }
            });
        } else {
            if (pickDialog == null) {
                // Unlike the current-driver popup, this one uses the full-screen style.
                pickDialog = new Dialog(activity, R.style.FullScreenDialogStyle);
                pickDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                pickDialog.setCancelable(true);
                pickDialog.setContentView(R.layout.pop_driver_vehicle_assign);
                pickDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                // Reset on every build so a pick made in an earlier popup, then cancelled, cannot
                // be sent by this popup's OK.
                strReassignDriverId = "";   //reset value
                recyclerVehicle = pickDialog.findViewById(R.id.recyclerVehicle);
                txtAssignedTitle = pickDialog.findViewById(R.id.txtAssignedTitle);
                relativePOPOk = pickDialog.findViewById(R.id.relativePOPOk);
                relativePOPCancel = pickDialog.findViewById(R.id.relativePOPCancel);

                txtAssignedTitle.setText(R.string.driver_assign);
                // Keeps at most one driver selected: with row 1 selected, tapping row 3 clears
                // every flag, selects row 3 and stores its id; tapping row 3 again clears it and
                // sets the id back to "".
                mDriverAssignListAdapter = new DriverAssignListAdapter(activity, listDrivers, (position) -> {
                    if (listDrivers.get(position).isSelected()) {
                        strReassignDriverId = "";
                        listDrivers.get(position).setSelected(false);
                    } else {
                        strReassignDriverId = listDrivers.get(position).getId();
                        for (int i = 0; i < listDrivers.size(); i++) {
                            listDrivers.get(i).setSelected(false);
                        }
                        listDrivers.get(position).setSelected(true);
                    }

                    // The whole list is redrawn because a single tap can change two rows, the old
                    // selection and the new one.
                    mDriverAssignListAdapter.notifyDataSetChanged();
                });

                LinearLayoutManager layoutManagerVertical = new LinearLayoutManager(activity);
                recyclerVehicle.setLayoutManager(layoutManagerVertical);
                // Added on each build, but each build also makes a new dialog and RecyclerView, so
                // dividers do not stack.
                recyclerVehicle.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
                recyclerVehicle.setItemAnimator(new DefaultItemAnimator());
                recyclerVehicle.setAdapter(mDriverAssignListAdapter);

                // OK only goes on with a picked driver; the popup closes before the confirmation
                // window opens.
                relativePOPOk.setOnClickListener((v) -> {
                    if (!strReassignDriverId.equals("")) {
                        pickDialog.dismiss();

                        String msg = getString(R.string.are_you_sure_to_reassign_the_driver);
                        String btnYes = getString(R.string.yes);
                        String btnNo = getString(R.string.no);
                        CustomActionWindow.showDoubleButtonWindow(activity, msg, btnYes, btnNo, new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                // Reads the field when Yes is pressed, which still holds the id
                                // picked before OK, since nothing else changes it meanwhile.
                                getRetro_AssignDriverVehicle(strReassignDriverId);
                            }

                            @Override
                            public void onClickNo() {

                            }
                        });
                    } else {
                        // With no driver picked, the popup stays open and the user gets a
                        // vibration and a toast.
                        support.vibrate(activity);
                        Toast.makeText(activity, R.string.please_select_driver, Toast.LENGTH_LONG).show();
                    }

                });
                // Cancel only closes the popup; the picked id is cleared on the next build.
                relativePOPCancel.setOnClickListener((v) -> pickDialog.dismiss());

                pickDialog.show();
            } else {
                // Same rebuild as in showCurrentlyAssignedDriver: a showing dialog is dismissed,
                // then the next call clears the field and builds afresh.
                if (pickDialog.isShowing()) {
                    pickDialog.dismiss();
                    showVehicleAssignPopup();
                } else {
                    pickDialog = null;
                    showVehicleAssignPopup();
                }
            }
        }
    }

    /**
     * Requests the details for vehicleId; a success stores them and redraws, and the existing
     * retry comment covers failures.
     */
    public void getRetro_AccessVehicleInfo() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessVehicleInfo(support.buildDBString(activity), support.buildAccessToken(activity), vehicleId),
                "fleet/vehicle/{cab_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                // A response that cannot be parsed yields null and is dropped without any message.
                Result_Cab_Info res = support.onPojoBuilder(object, Result_Cab_Info.class);

                if (res != null) {
                    // The status is a string, and any value other than "true" shows the server's
                    // message instead.
                    if (res.getStatus().equals("true")) {
                        // Storing the details before redrawing also switches on the clicks that
                        // onClick ignores until now.
                        vehicleDetailInfo = res.data;
                        loadAPIData();
                    } else {
                        support.showAlertWithOutTitle(activity, res.getMessage());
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
     * Fetches every driver, keeps those with status "3" and then opens the assign popup with them.
     */
    public void getRetro_AccessAllDriverList() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAllDriverList(support.buildDBString(activity), support.buildAccessToken(activity)),
                "driver/profile/driver-list", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Driver_List_Info res = support.onPojoBuilder(object, Result_Driver_List_Info.class);

                if (res != null) {
                    if (res.getStatus().equals("true")) {
                        ArrayList<Res_Driver_List_Info> list = res.data;

                        listDrivers.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Only drivers with status "3" are kept, which the popup's empty
                            // message calls approved drivers.
                            if (list.get(i).getDriver_status().equals("3")) {
                                listDrivers.add(list.get(i));
                            }
                        }

                        // Called even when the filter leaves none, so the user then sees the
                        // no-drivers notice instead of an empty list.
                        showVehicleAssignPopup();
                    } else {
                        support.showAlertWithOutTitle(activity, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessAllDriverList();
            }
        });
    }

    /**
     * To assign or reassign a driver from a vehicle
     *
     * @param driverId 0 to unassign the driver
     */
    public void getRetro_AssignDriverVehicle(String driverId) {
        // Sends the chosen driver id together with this activity's vehicleId.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAssignDriverVehicle(support.buildDBString(activity), support.buildAccessToken(activity), driverId, vehicleId),
                "fleet/vehicle/assign-vehicle", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                Result_Common res = support.onPojoBuilder(object, Result_Common.class);

                if (res != null) {
                    if (res.getStatus().equals("true")) {
                        // Raises the shared list refresh flag, then fetches this vehicle again so
                        // the badge and rows show the new driver.
                        Vars.VEHICLE_LIST_REFRESH = true;
                        getRetro_AccessVehicleInfo();
                    } else {
                        support.showAlertWithOutTitle(activity, res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Repeats the assign request with the same driverId on each failure that API_Calls reports.
                getRetro_AssignDriverVehicle(driverId);
            }
        });
    }

}
