/*
 * Shows a driver's profile as four collapsible sections (personal, vehicle, licence and bank
 * account) and opens any of nine document images on tap. The driver record comes from the
 * constructor or, when the system re-creates the fragment, from the "driver_info" argument.
 * onCreateView restores that record before inflating, then init binds the views, registers this
 * fragment as their click listener and has loadData copy the record's values into the text views.
 * onClick serves two roles: document labels hand a one-item image list to the hosting
 * BaseActivity, and section header rows flip their content block between shown and hidden.
 */
package com.solrenia.fleet.fragment.Drivers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.pojo.Pojo_Document_Image;

import java.util.ArrayList;

public class DriverProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Single source for every value shown and every image opened; it must be set before init runs,
     * because loadData and onClick dereference it without a null check.
     */
    Res_Driver_Info driverDetailInfo;

    /**
     * Personal section; txtAddressProof is a tappable label that opens the address-proof image,
     * and loadData puts no record text into it.
     */
    TextView txtPhoneNumber,txtEmailAddress,txtDOB,txtGender,txtIDCardNumber,txtAddress,txtDriverCity,txtState,txtAddressProof;

    /**
     * Vehicle section: the first six are filled from getCab_info(), and the last five are labels
     * that open cab document images in onClick.
     */
    TextView txtCity,txtVehicleType,txtCabModel,txtRideCategory,txtVehicleNumber,txtVehicleColor,txtVehicleDocument,txtPassengerLiability,txtVehiclePhoto,txtVehicleRearPhoto,txtVehicleInsurance;

    /**
     * Licence section: four text values from getLicence_info() plus two labels that open the front
     * and rear licence images.
     */
    TextView txtRegisterNumber,txtLicenceNumber,txtIssueDate,txtExpiryDate,txtLicenceFrontImage,txtLicenceRearImage;

    /**
     * Bank section; txtIFSCCode is bound to the layout view with id txtBankCode, so the field name
     * and the view id differ.
     */
    TextView txtBankName,txtAccountHolderName,txtAccountNumber,txtIFSCCode,txtBankDocument;

    /**
     * Tappable header rows; a click on one toggles the content block with the matching name in the
     * linear fields below.
     */
    RelativeLayout relativePersonalInformation,relativeVehicleInformation,relativeLicenceInformation,relativeAccountInformation;

    RelativeLayout relativeBankCode,relativeBankDocument;

    /**
     * Collapsible content blocks, paired by name with the header rows; their starting visibility
     * comes from the layout, not from this class.
     */
    LinearLayout linearPersonalInformation,linearVehicleInformation,linearLicenceInformation,linearAccountInformation;

    /**
     * Used by the system on re-creation; if code creates the fragment this way without setting
     * arguments, getArguments() returns null and onCreateView throws a NullPointerException.
     */
    public DriverProfileFragment()
    {
        // Required empty public constructor
    }

    /**
     * Normal way to create the fragment; the record passed in must be non-null, since loadData
     * reads it as soon as the view is built.
     */
    public DriverProfileFragment(Res_Driver_Info driverDetailInfo)
    {
        this.driverDetailInfo = driverDetailInfo;
        // Kept in the arguments too, which the system hands to a re-created fragment.
        Bundle arguments = new Bundle();
        // putSerializable only accepts a Serializable, so Res_Driver_Info must stay Serializable,
        // and the same key is read back in onCreateView.
        arguments.putSerializable("driver_info", driverDetailInfo);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system re-created gets its driver back from the arguments.
        if (driverDetailInfo == null) driverDetailInfo = (Res_Driver_Info) getArguments().getSerializable("driver_info");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_drivers_profile, container, false);
        // init runs before the view is returned, so every field is bound and every text is set by
        // the time the fragment appears.
        init(root);
        return root;
    }

    /**
     * The lookups must come first, because both the listener registration and loadData use these
     * fields; an id missing from the layout would leave its field null and fail at those later
     * calls.
     */
    public void init(View view)
    {
        txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
        txtEmailAddress = view.findViewById(R.id.txtEmailAddress);
        txtDOB = view.findViewById(R.id.txtDOB);
        txtGender = view.findViewById(R.id.txtGender);
        txtIDCardNumber = view.findViewById(R.id.txtIDCardNumber);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtDriverCity = view.findViewById(R.id.txtDriverCity);
        txtState = view.findViewById(R.id.txtState);
        txtAddressProof = view.findViewById(R.id.txtAddressProof);
        txtCity = view.findViewById(R.id.txtCity);
        txtVehicleType = view.findViewById(R.id.txtVehicleType);
        txtCabModel = view.findViewById(R.id.txtCabModel);
        txtRideCategory = view.findViewById(R.id.txtRideCategory);
        txtVehicleNumber = view.findViewById(R.id.txtVehicleNumber);
        txtVehicleColor = view.findViewById(R.id.txtVehicleColor);
        txtVehicleDocument = view.findViewById(R.id.txtVehicleDocument);
        txtPassengerLiability = view.findViewById(R.id.txtPassengerLiability);
        txtVehiclePhoto = view.findViewById(R.id.txtVehiclePhoto);
        txtVehicleRearPhoto = view.findViewById(R.id.txtVehicleRearPhoto);
        txtVehicleInsurance = view.findViewById(R.id.txtVehicleInsurance);
        txtRegisterNumber = view.findViewById(R.id.txtRegisterNumber);
        txtLicenceNumber = view.findViewById(R.id.txtLicenceNumber);
        txtIssueDate = view.findViewById(R.id.txtIssueDate);
        txtExpiryDate = view.findViewById(R.id.txtExpiryDate);
        txtLicenceFrontImage = view.findViewById(R.id.txtLicenceFrontImage);
        txtLicenceRearImage = view.findViewById(R.id.txtLicenceRearImage);
        txtBankName = view.findViewById(R.id.txtBankName);
        txtAccountHolderName = view.findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = view.findViewById(R.id.txtAccountNumber);
        txtIFSCCode = view.findViewById(R.id.txtBankCode);
        txtBankDocument = view.findViewById(R.id.txtBankDocument);

        relativeBankCode = view.findViewById(R.id.relativeBankCode);
        relativeBankDocument = view.findViewById(R.id.relativeBankDocument);



        relativePersonalInformation = view.findViewById(R.id.relativePersonalInformation);
        relativeVehicleInformation = view.findViewById(R.id.relativeVehicleInformation);
        relativeLicenceInformation = view.findViewById(R.id.relativeLicenceInformation);
        relativeAccountInformation = view.findViewById(R.id.relativeAccountInformation);

        linearPersonalInformation = view.findViewById(R.id.linearPersonalInformation);
        linearVehicleInformation = view.findViewById(R.id.linearVehicleInformation);
        linearLicenceInformation = view.findViewById(R.id.linearLicenceInformation);
        linearAccountInformation = view.findViewById(R.id.linearAccountInformation);


        // Only these nine labels and the four header rows get this fragment as listener; every id
        // handled in onClick is registered here, and any other id would fall through the switch
        // and do nothing.
        txtAddressProof.setOnClickListener(this);
        txtVehicleDocument.setOnClickListener(this);
        txtPassengerLiability.setOnClickListener(this);
        txtVehiclePhoto.setOnClickListener(this);
        txtVehicleRearPhoto.setOnClickListener(this);
        txtVehicleInsurance.setOnClickListener(this);
        txtLicenceFrontImage.setOnClickListener(this);
        txtLicenceRearImage.setOnClickListener(this);
        txtBankDocument.setOnClickListener(this);

        relativePersonalInformation.setOnClickListener(this);
        relativeVehicleInformation.setOnClickListener(this);
        relativeLicenceInformation.setOnClickListener(this);
        relativeAccountInformation.setOnClickListener(this);

        // Called last, once every TextView field has been assigned.
        loadData();
    }

    /**
     * getCab_info(), getLicence_info() and getAccount_info() are dereferenced without checks, so
     * each must be non-null or this throws a NullPointerException while the view is being created.
     */
    public void loadData()
    {

        txtPhoneNumber.setText(support.formatPhoneCCP(driverDetailInfo.getCcp(),driverDetailInfo.getPhone()));
        txtEmailAddress.setText(driverDetailInfo.getEmail());
        // The birth date goes through the same support.formatDateFromString call and pattern as
        // the licence issue and expiry dates below, so all three dates read alike.
        txtDOB.setText(support.formatDateFromString(driverDetailInfo.getDob(),"dd-MM-yyyy",""));
        txtGender.setText(driverDetailInfo.getGender());
        txtIDCardNumber.setText(driverDetailInfo.getId_card());
        txtAddress.setText(driverDetailInfo.getAddress());
        txtDriverCity.setText(driverDetailInfo.getCity());
        txtState.setText(driverDetailInfo.getState());

        // txtCity holds the vehicle's city from the cab record, separate from the driver's own
        // city shown in txtDriverCity.
        txtCity.setText(driverDetailInfo.getCab_info().getCity_name());
        txtVehicleType.setText(driverDetailInfo.getCab_info().getVehicle_type_name());
        txtCabModel.setText(driverDetailInfo.getCab_info().getModel_name());
        txtRideCategory.setText(driverDetailInfo.getCab_info().getCategory_name());
        txtVehicleNumber.setText(driverDetailInfo.getCab_info().getCab_number());
        txtVehicleColor.setText(driverDetailInfo.getCab_info().getCab_color());

        txtRegisterNumber.setText(driverDetailInfo.getLicence_info().getReg_no());
        txtLicenceNumber.setText(driverDetailInfo.getLicence_info().getDl_number());
        txtIssueDate.setText(support.formatDateFromString(driverDetailInfo.getLicence_info().getIssued(),"dd-MM-yyyy",""));
        txtExpiryDate.setText(support.formatDateFromString(driverDetailInfo.getLicence_info().getExpiry(),"dd-MM-yyyy",""));

        txtBankName.setText(driverDetailInfo.getAccount_info().getBank_name());
        txtAccountHolderName.setText(driverDetailInfo.getAccount_info().getAccount_holder_name());
        txtAccountNumber.setText(driverDetailInfo.getAccount_info().getAccount_number());
        txtIFSCCode.setText(driverDetailInfo.getAccount_info().getIfsc_code());

    }

    @Override
    public void onClick(View view) {
        // A fresh list and item for each click; each document case ends up handing over a list
        // holding exactly one image.
        ArrayList<Pojo_Document_Image> images = new ArrayList<>();
        Pojo_Document_Image image = new Pojo_Document_Image();

        switch (view.getId())
        {
            // Each document case follows the same steps: label from string resources, image value
            // from the record, one-item list, then showDocumentImage on the host activity, whose
            // cast to BaseActivity throws ClassCastException if the host is any other type.
            case R.id.txtAddressProof:
                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                // The label is resolved from resources at click time, so it follows the current
                // locale; the image value is passed on as stored, with no null or empty check.
                image.setDocument(activity.getResources().getString(R.string.pi_address_proof));
                image.setImage(driverDetailInfo.getAddress_image());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtVehicleDocument:

                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.cab_img_vehicle_document));
                // This case and the four after it read getCab_info(), so the cab record must still
                // be non-null when the label is tapped.
                image.setImage(driverDetailInfo.getCab_info().getVehicle_document());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtPassengerLiability:
                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.cab_img_passenger_liability));
                image.setImage(driverDetailInfo.getCab_info().getPassenger_liability());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtVehiclePhoto:

                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.cab_img_vehicle_front_photo));
                image.setImage(driverDetailInfo.getCab_info().getVehicle_photo_front());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtVehicleRearPhoto:

                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.cab_img_vehicle_rear_photo));
                image.setImage(driverDetailInfo.getCab_info().getVehicle_photo_rear());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtVehicleInsurance:

                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.cab_img_vehicle_insurance));
                image.setImage(driverDetailInfo.getCab_info().getVehicle_insurance());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtLicenceFrontImage:

                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.licence_img_front));
                image.setImage(driverDetailInfo.getLicence_info().getFront_image());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            case R.id.txtLicenceRearImage:

                 // This case adds to the list created at the top of onClick, which is still empty
                 // here, so the result is again a one-item list.
                 image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.licence_img_rear));
                image.setImage(driverDetailInfo.getLicence_info().getRear_image());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;


            case R.id.txtBankDocument:

                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(activity.getResources().getString(R.string.bank_img_document));
                // The bank document comes from getAccount_info(), the same record that fills the
                // bank text fields.
                image.setImage(driverDetailInfo.getAccount_info().getBank_document());
                images.add(image);

                ((BaseActivity)activity).showDocumentImage(images);
                break;

            // Header cases toggle visibility: VISIBLE becomes GONE, and GONE or INVISIBLE becomes
            // VISIBLE; GONE rather than INVISIBLE also frees the block's space, so the sections
            // below move up.
            case R.id.relativeAccountInformation:
                if(linearAccountInformation.getVisibility() == View.VISIBLE)
                {
                    linearAccountInformation.setVisibility(View.GONE);
                }else
                {
                    linearAccountInformation.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.relativeLicenceInformation:

                if(linearLicenceInformation.getVisibility() == View.VISIBLE)
                {
                    linearLicenceInformation.setVisibility(View.GONE);
                }else
                {
                    linearLicenceInformation.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.relativePersonalInformation:

                if(linearPersonalInformation.getVisibility() == View.VISIBLE)
                {
                    linearPersonalInformation.setVisibility(View.GONE);
                }else
                {
                    linearPersonalInformation.setVisibility(View.VISIBLE);
                }

                break;


            case R.id.relativeVehicleInformation:
                if(linearVehicleInformation.getVisibility() == View.VISIBLE)
                {
                    linearVehicleInformation.setVisibility(View.GONE);
                }else
                {
                    linearVehicleInformation.setVisibility(View.VISIBLE);
                }
                break;

        }
    }
}
