/*
 * Builds a contact screen from server data and sends messages from a form. onActivityCreated runs
 * initViews, initData and setupListeners in that order: initViews creates the context, preferences
 * and request helper that the later steps use. initData posts a contact-info request, and its
 * callback parses the JSON into the string fields and socialLinks before populateViews fills the
 * views. Taps open links, send email, dial phone or fax after a permission request, or validate
 * and post the form. numberToDial carries the tapped number across the permission dialog.
 */
package com.lornevia.lornevia.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.dialog.result.SuccessDialog;
import com.lornevia.lornevia.home.activity.HomeActivity;
import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.lornevia.lornevia.public_package.cache.ApiRequester;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.listeners.RecyclerClickListener;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.public_package.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactUsFragment extends BaseFragment {

  /**
   * Passed as the tag of each request made through cache.
   */
  private String fragmentTag = "ContactUsFragment";

  TextView headerTitleView;
  RecyclerView socialRecyclerView;
  TextView phoneText, faxText, emailText, companyNameText;
  LinearLayout websiteLayout;
  /**
   * Rebuilt on each parse; the same list is given to the adapter, so a tapped row's position
   * indexes straight into it.
   */
  ArrayList<SocialLink> socialLinks;
  ImageView sendButton;
  /**
   * Static, so it is shared by all instances and holds the context set by the latest initViews.
   */
  static Context context;
  EditText messageEdit, phoneEdit, emailEdit, nameEdit;
  private ImageView searchIcon;
  ImageView logoView;

  /**
   * Each value starts empty and is overwritten only when its key is present in the response; an
   * empty value hides its view in populateViews.
   */
  String logoUrl = "";
  String companyName = "";
  String fax = "";
  String phone = "";
  String email = "";
  String siteTitle = "";

  private SocialLinkAdapter socialAdapter;
  /**
   * Holds the phone or fax number chosen at tap time, so onRequestPermissionsResult can dial it
   * after the permission dialog returns.
   */
  String numberToDial = "";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.contact_us_fragment, container, false);
  }

  private void setupListeners() {
    // The position reported by the touch listener is used as an index into socialLinks, which
    // backs the adapter's rows.
    socialRecyclerView.addOnItemTouchListener(new RecyclerClickListener(context, socialRecyclerView, new RecyclerClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        NumberFormatter.openUrl(context, socialLinks.get(position).getUrl());
      }

      @Override
      public void onLongItemClick(View view, int position) {

      }
    }));

    websiteLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The website row opens a fixed address, not a value taken from the response.
        NumberFormatter.openUrl(context, "https://www.shop.example/");
      }
    });

    phoneText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Set before callPhone, because on API 23 and up the call is made later, in the permission
        // callback, which reads this field.
        numberToDial = phone;
        callPhone(phone);
      }
    });

    faxText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same route as the phone number, so whichever of the two was tapped last is the one
        // dialed.
        numberToDial = fax;
        callPhone(fax);
      }
    });

    emailText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the email parsed from the response, which is empty until the fetch succeeds.
        NumberFormatter.sendEmail(context, email);
      }
    });

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        // Nothing is sent unless every field passes validation.
        validateAndSubmit();
      }
    });

    searchIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Hands navigation to the home activity with a fixed page index.
        HomeActivity.changePage(18);
      }
    });

  }

  /**
   * The views are filled later, in the response callback, not by the time this method returns.
   */
  private void initData() {
    FontUtils.applyFont(context, headerTitleView);
    fetchContactInfo();
  }

  private void fetchContactInfo() {

    HashMap<String, String> params = new HashMap<>();

    // The same language rule as the about page: the default code unless the stored language equals
    // the second language, ignoring case.
    String currentLanguage = ApiConstants.DEFAULT_LANGUAGE_CODE;

    if (preferences.getLanguage().equalsIgnoreCase(ApiConstants.SECOND_LANGUAGE)) {
      currentLanguage = ApiConstants.SECOND_LANGUAGE_CODE;
    }

    params.put(ApiConstants.KEY_LANGUAGE, currentLanguage);
    params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_CONTACT_INFO);
    String url = ApiConstants.BASE_URL;
    // On success the raw response is parsed. Exceptions are swallowed and onError does nothing, so
    // a failed fetch leaves the views as laid out.
    cache.postWithHomeRefresh(url, params, new ApiRequester.ApiResponseCallback() {
      @Override
      public void onSuccess(String response) {
        try {
          parseContactInfo(response);

        } catch (Exception ex) {

        }
      }

      @Override
      public void onError(String error) {

      }
    }, fragmentTag);
  }

  private void validateAndSubmit() {

    // The && chain stops at the first check that fails, in the order name, email, phone and
    // message. sendMessage runs only when all four pass.
    if (NumberFormatter.validateNotEmpty(context, nameEdit) && NumberFormatter.validateEmail(context, emailEdit) && NumberFormatter.validatePhone(context, phoneEdit)
            && NumberFormatter.validateNotEmpty(context, messageEdit)) {
      sendMessage();
    }
  }

  private void sendMessage() {
    // Reads the four fields as typed; validateAndSubmit has already checked them.
    String name = nameEdit.getText().toString();
    String email = emailEdit.getText().toString();
    String phone = phoneEdit.getText().toString();
    String message = messageEdit.getText().toString();

    // The request carries language, action, name, email, phone and message, with the language
    // chosen as in fetchContactInfo.
    HashMap<String, String> params = new HashMap<>();

    String currentLanguage = ApiConstants.DEFAULT_LANGUAGE_CODE;

    if (preferences.getLanguage().equalsIgnoreCase(ApiConstants.SECOND_LANGUAGE)) {
      currentLanguage = ApiConstants.SECOND_LANGUAGE_CODE;
    }

    params.put(ApiConstants.KEY_LANGUAGE, currentLanguage);
    params.put(ApiConstants.KEY_ACTION, ApiConstants.ACTION_SEND_MESSAGE);
    params.put(ApiConstants.KEY_NAME, name);
    params.put(ApiConstants.KEY_EMAIL, email);
    params.put(ApiConstants.KEY_PHONE, phone);
    params.put(ApiConstants.KEY_MESSAGE, message);

    String url = ApiConstants.BASE_URL;
    // Only a successful response is handled; onError does nothing.
    cache.postWithDialog(url, params, new ApiRequester.ApiResponseCallback() {
      @Override
      public void onSuccess(String response) {

        handleSubmitResponse(response);
      }

      @Override
      public void onError(String error) {

      }
    }, fragmentTag);

  }

  /**
   * Creates the inherited preferences and cache before initData uses them; without this,
   * fetchContactInfo would find them unset.
   */
  private void initViews() {
    context = getContext();
    preferences = new AppPreferences(context);
    cache = new ApiRequester(context);
    // Views are looked up through the host activity, which by onActivityCreated holds this
    // fragment's inflated layout.
    headerTitleView = getActivity().findViewById(R.id.textViewHeaderTitle);

    phoneText = getActivity().findViewById(R.id.textViewPhone);
    faxText = getActivity().findViewById(R.id.textViewFax);
    emailText = getActivity().findViewById(R.id.textViewEmail);
    companyNameText = getActivity().findViewById(R.id.textViewCompanyName);
    websiteLayout = getActivity().findViewById(R.id.linearLayoutGoSite);
    messageEdit = getActivity().findViewById(R.id.editTextMessage);
    phoneEdit = getActivity().findViewById(R.id.editTextPhone);
    emailEdit = getActivity().findViewById(R.id.editTextEmail);
    nameEdit = getActivity().findViewById(R.id.editTextName);
    searchIcon = getActivity().findViewById(R.id.imageViewSearch);

    logoView = getActivity().findViewById(R.id.imageViewLogo);
    socialRecyclerView = getActivity().findViewById(R.id.recyclerViewSoctialMediaLink);

    sendButton = getActivity().findViewById(R.id.imageViewSendMessage);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Order matters: initData and setupListeners read the context, helpers and views that
    // initViews assigns.
    initViews();
    initData();
    setupListeners();
  }

  /**
   * Expects a root object with an optional "url" and an optional "data" holding a "follow" array
   * and an "info" object. Any exception jumps to the outer catch, which skips populateViews.
   */
  private void parseContactInfo(String response) {

    try {

      socialLinks = new ArrayList<SocialLink>();
      JSONObject rootJson = new JSONObject(response);
      String baseUrl = "";

      if (rootJson.has("url")) {
        // Icon addresses are built as url + "w/png/64/" + icon + ".png": url "img/" and icon "fb"
        // give "img/w/png/64/fb.png". Without "url" the path is just icon + ".png".
        baseUrl = rootJson.getString("url") + "w/png/64/";
      }

      if (rootJson.has("data")) {

        JSONObject dataJson = rootJson.getJSONObject("data");

        if (dataJson.has("follow")) {

          JSONArray followArray = dataJson.getJSONArray("follow");

          for (int i = 0; i < followArray.length(); i++) {

            JSONObject followJson = followArray.getJSONObject(i);

            SocialLink socialLink = new SocialLink();
            // Entries without "icon" are skipped. An entry that has an icon but lacks title, url
            // or color makes getString throw, which aborts the whole parse.
            if (followJson.has("icon")) {
              String title, icon, url, color;

              title = followJson.getString("title");
              url = followJson.getString("url");
              icon = followJson.getString("icon");
              color = followJson.getString("color");

              socialLink.setTitle(title);
              socialLink.setUrl(url);
              socialLink.setIconUrl(baseUrl + icon + ".png");
              socialLink.setColor(color);

              socialLinks.add(socialLink);
            }
          }

        }

        if (dataJson.has("info")) {

          JSONObject infoJson = dataJson.getJSONObject("info");

          // Each info key is optional; a missing one leaves its field unchanged.
          if (infoJson.has("logo")) {
            logoUrl = infoJson.getString("logo");
          }

          if (infoJson.has("compname")) {
            companyName = infoJson.getString("compname");
          }

          if (infoJson.has("sitetitle")) {
            siteTitle = infoJson.getString("sitetitle");
          }

          if (infoJson.has("compfax")) {
            fax = infoJson.getString("compfax");
          }

          if (infoJson.has("comptel")) {
            phone = infoJson.getString("comptel");
          }

          if (infoJson.has("compmail")) {
            email = infoJson.getString("compmail");
          }

        }

      }

      // Reached only when parsing finished without an exception.
      populateViews();

    } catch (Exception ex) {

    }
  }

  void populateViews() {
    try {

      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
      linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

      //Adapter configurations

      if (socialLinks.size() > 0 & socialRecyclerView != null) {
        socialAdapter = new SocialLinkAdapter(getContext(), socialLinks);
        socialRecyclerView.setAdapter(socialAdapter);
      }

      // The layout manager is set whether or not an adapter was attached, and lays the icons out
      // in a horizontal row.
      socialRecyclerView.setLayoutManager(linearLayoutManager);



      // Each text view is hidden when its value is empty, and otherwise shown with the value. It
      // is set visible again because a previous call may have hidden it.
      if (email.equalsIgnoreCase("")) {
        emailText.setVisibility(View.GONE);

      } else {
        emailText.setVisibility(View.VISIBLE);
        emailText.setText(email);
      }

      // The company-name view shows siteTitle, not companyName.
      if (siteTitle.equalsIgnoreCase("")) {
        companyNameText.setVisibility(View.GONE);

      } else {
        companyNameText.setVisibility(View.VISIBLE);
        companyNameText.setText(siteTitle);
      }

      if (phone.equalsIgnoreCase("")) {
        phoneText.setVisibility(View.GONE);
      } else {
        phoneText.setVisibility(View.VISIBLE);
        phoneText.setText(phone);
      }

      if (fax.equalsIgnoreCase("")) {
        faxText.setVisibility(View.GONE);
      } else {
        faxText.setVisibility(View.VISIBLE);
        faxText.setText(fax);
      }

      // Prefills the form's name and email from stored preferences so the user need not retype
      // them.
      nameEdit.setText(preferences.getName());
      emailEdit.setText(preferences.getEmail());


      // The bundled logo is shown while the server logo loads and in its place if the load fails.
      Picasso.with(context).load(logoUrl).placeholder(R.drawable.logo_toyor_250).error(R.drawable.logo_toyor_250).into(logoView);

    } catch (Exception ex) {

    }

  }

  private void handleSubmitResponse(String response) {

    try {

      JSONObject rootJson = new JSONObject(response);

      if (rootJson.has(ApiConstants.KEY_RESPONSE)) {
        JSONObject resultJson = rootJson.getJSONObject(ApiConstants.KEY_RESPONSE);

        if (resultJson.has(ApiConstants.KEY_RESPONSE_CODE)) {

          // Success requires the response code under the response object to equal "0", ignoring
          // case; any other code does nothing.
          if (resultJson.getString(ApiConstants.KEY_RESPONSE_CODE).equalsIgnoreCase("0")) {

            String message = resultJson.getString(ApiConstants.KEY_RESPONSE_MESSAGE);

            Intent intent = new Intent(context, SuccessDialog.class);
            // The server's message is passed to the dialog activity under the "text" extra.
            intent.putExtra("text", message);
            // Assumes the context from getContext() is an AppCompatActivity; otherwise the cast throws and
            // is swallowed.
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.startActivityForResult(intent, 4);
            // Only the message box is cleared, which keeps name, email and phone for a further
            // message.
            messageEdit.setText("");
          }

        }

      }

    } catch (Exception ex) {

    }
  }

  private void callPhone(String number) {

    // On API 23 and up, permission is requested on every tap and the number argument is not used.
    // The call is placed from onRequestPermissionsResult using numberToDial.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

      requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 10);

    } else {
      // No runtime permission is needed below API 23
      NumberFormatter.makeCall(context, number);
    }

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    switch (requestCode) {

      // Matches the request code used in callPhone. The number is dialed only if the first result
      // is granted; an empty result array, as when the dialog is cancelled, places no call.
      case 10:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          NumberFormatter.makeCall(context, numberToDial);

        }
        break;
      default:
        // Other request codes go to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

  }

}
