/*
 * A form fragment for reporting a problem, with a name, a mobile number, a description and
 * optional images picked through ImagePickerActivity. A submit click resets the per-submit state,
 * runs validateForm, and goes on only when validated becomes 1. With images, each one is uploaded
 * to Firebase Storage and its download URL is appended to imageUrls. The success that brings
 * uploadCount to the number of picked images writes the record under Report_Problem/<mobile> in
 * the Realtime Database. Without images, the record is written at once and has no ImageUrl key.
 * onCreateView binds every view and the database references, so it must run before any click
 * handler.
 */
package com.bridetro.app;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.gun0912.tedpicker.Config;
import com.gun0912.tedpicker.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Report_problem extends Fragment {

Button submitButton;
/**
 * Download URLs gathered during one submit, each followed by a comma, in the order the uploads
 * succeed, for example "u1,u0," when image 1 finishes first.
 */
String imageUrls="";
/**
 * Uploads of this submit that have succeeded. The one that brings it to the number of picked images
 * writes the report.
 */
int uploadCount;
    /**
     * Matched in onActivityResult to tell the picker's result apart from other results delivered
     * to this fragment.
     */
    private static final int INTENT_REQUEST_GET_IMAGES = 13;
    /**
     * Made visible by showMedia once there is at least one image; nothing in this class hides it
     * again.
     */
    private ViewGroup mSelectedImagesContainer;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Replaced as a whole by the picker's result; its size picks the submit path and is the count
     * the uploads must reach.
     */
    ArrayList<Uri> selectedImageUris = new ArrayList<>();
    EditText nameInput, mobileInput, detailInput;
    private static final String TAG = "Report";
StorageReference storageRef;
    /**
     * Set to 1 only by validateForm when every check passes; the submit handler resets it to 0
     * before each check.
     */
    int validated;
    ProgressDialog progressDialog;
    public static Report_problem newInstance() {
        return new Report_problem();
    }

    /**
     * The picker's answer arrives in onActivityResult under INTENT_REQUEST_GET_IMAGES.
     */
    private void getImages(Config config) {

        Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
        startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
    }

    /**
     * Rebuilds the thumbnail strip from selectedImageUris, one 100dp square per image, loaded by
     * Glide from the URI string.
     */
    private void showMedia() {
        // Remove all views before
        // adding the new ones.
        mSelectedImagesContainer.removeAllViews();
        if (selectedImageUris.size() >= 1) {
            mSelectedImagesContainer.setVisibility(View.VISIBLE);
        }
        // 100dp in pixels: 200 px at a density of 2.0.
        int widthInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        int heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        for (Uri uri : selectedImageUris) {
            // Inflated with no parent, so the holder gets no layout params here and the
            // thumbnail's size is set explicitly below.
            View imageHolder = LayoutInflater.from(getActivity()).inflate(R.layout.image_item, null);
            ImageView thumbnail =
                    imageHolder.findViewById(R.id.media_image);

            Glide.with(this).load(uri.toString()).fitCenter().into(thumbnail);


            mSelectedImagesContainer.addView(imageHolder);

            thumbnail.setLayoutParams(new FrameLayout.LayoutParams(widthInPx, heightInPx));

        }

    }
    /**
     * The text must match Patterns.PHONE, hold no dot (it becomes a database key) and be exactly 10
     * characters, separators included. "9876543210" passes, but "+919876543210" fails on length.
     */
    boolean isValidPhone(EditText input)
    {
        // Collapsed to a String first, so the checks below see the field's current text.
        CharSequence phone = input.getText().toString();
        // An empty field fails at the first check, before the pattern is tried.
        if(!TextUtils.isEmpty(phone) && Patterns.PHONE.matcher(phone).matches() && TextUtils.indexOf(phone, '.') < 0 && phone.length()==10){
            return true;
        }
        else
            return false;
    }
    /**
     * Only zero-length text counts as empty; a field holding just "  " passes as filled.
     */
    boolean isFieldEmpty(EditText input)
    {
        String text = input.getText().toString();
        if(TextUtils.isEmpty(text)){
            return true;
        }
        else
            return false;
    }
    /**
     * On API 23 and later, both storage-write and camera must already be granted; if either is
     * missing, both are requested with request code 1 and false is returned. Below API 23, it is
     * always true.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancelled picker, leaves the current selection and
        // thumbnails untouched.
        if (resultCode == Activity.RESULT_OK &&
                requestCode == INTENT_REQUEST_GET_IMAGES) {
            selectedImageUris =
                    data.getParcelableArrayListExtra("image_uris");

            // Thumbnails are redrawn only when the "image_uris" extra was present.
            if (selectedImageUris != null) {
                showMedia();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_problem, container, false);
        // Each report is stored under a child keyed by the mobile number, so a later report from
        // the same number replaces the earlier one.
        final DatabaseReference dbReference = database.getReference().child("Report_Problem");
        storageRef = FirebaseStorage.getInstance().getReference();
        progressDialog = new ProgressDialog(getActivity());
        nameInput = rootView.findViewById(R.id.r_name);
        mobileInput = rootView.findViewById(R.id.r_mob);
        detailInput = rootView.findViewById(R.id.detail);
        submitButton = rootView.findViewById(R.id.report_submit);
        mSelectedImagesContainer = rootView.findViewById(R.id.selected_photos_container);
        // Asks for camera and storage access as soon as the view is built; the boolean it returns
        // is not consulted.
        isPermissionGranted();
        rootView.findViewById(R.id.img_cap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config config = new Config();
                getImages(config);

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing these first means a second click starts from an empty URL list and a
                // zero count, not from the previous attempt's totals.
                imageUrls = "";
                uploadCount = 0;
                validated=0;
                validateForm();
                if(validated==1)
                {
                    progressDialog.setMessage("Uploading...");
                    progressDialog.show();
                    final String name = nameInput.getText().toString();
                    final String mobile = mobileInput.getText().toString();
                    final String problem = detailInput.getText().toString();
                    // The write reports back after the user may have left, so it is told through
                    // the application.
                    final Context appContext = getActivity().getApplicationContext();
                    if(selectedImageUris.size()!=0) {
                        for (int i = 0; i < selectedImageUris.size(); i++) {
                            String filePath = selectedImageUris.get(i).toString();
                            Uri uri = Uri.fromFile(new File(filePath));
                            // For mobile 9876543210, the second image goes to
                            // Images/9876543210/1.jpg; submitting again with the same number
                            // writes to the same paths.
                            StorageReference refChild = storageRef.child("Images/" + mobile + "/" + i + ".jpg");
                            UploadTask uploadTask = refChild.putFile(uri);
                            // Listeners bound to the activity are dropped by the Tasks library
                            // when that activity stops, so a callback does not reach a fragment
                            // whose activity has stopped.
                            uploadTask.addOnSuccessListener(getActivity(), new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                    Task<Uri> urlTask = taskSnapshot.getStorage().getDownloadUrl();
                                    while (!urlTask.isComplete()) ;
                                    Uri downloadUrl = urlTask.getResult();
                                    imageUrls = imageUrls + downloadUrl + ",";
                                    Toast.makeText(getActivity(),"Url: "+imageUrls, Toast.LENGTH_SHORT).show();
                                    // The last upload to succeed writes the report with all collected
                                    // image URLs.
                                    if (++uploadCount == selectedImageUris.size()) {
                                        Map<String, String> post = new HashMap<String, String>();
                                        post.put("Name", name);
                                        post.put("Mobile", mobile);
                                        post.put("Problem", problem);
                                        post.put("ImageUrl", imageUrls);
                                        dbReference.child(mobile).setValue(post, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                                if (databaseError == null) {
                                                    Toast.makeText(appContext, "Data Successfully Uploaded", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(appContext, "Failed with: " + databaseError, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                        // Here the dialog closes as soon as the write is started,
                                        // not when it completes; the no-image path waits for the
                                        // completion callback instead.
                                        progressDialog.dismiss();
                                    }
                                }
                            }).addOnFailureListener(getActivity(), new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    Toast.makeText(getActivity(), "Upload Error: " + exception.getMessage(), Toast.LENGTH_SHORT).show();
                                    // A single failure closes the dialog while other uploads of
                                    // the same submit may still be running.
                                    progressDialog.dismiss();
                                }
                            });
                        }
                    }
                    else
                    {
                        Map<String, String> post = new HashMap<String, String>();
                        post.put("Name", name);
                        post.put("Mobile", mobile);
                        post.put("Problem", problem);
                        // No ImageUrl key is written on this path.
                        dbReference.child(mobile).setValue(post, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(@Nullable DatabaseError databaseError, @NonNull DatabaseReference databaseReference) {
                                progressDialog.dismiss();
                                if (databaseError == null) {
                                    Toast.makeText(appContext, "Data Successfully Uploaded", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(appContext, "Failed with: " + databaseError, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        });
        return rootView;
    }
    /**
     * The checks run in the order name, mobile, description, phone format, and stop at the first
     * that fails, so each click shows at most one error. A bad phone format sets the field error
     * but shows no toast.
     */
    void validateForm()
    {
        if(isFieldEmpty(nameInput))
        {

            Toast.makeText(getActivity(),"Enter the name",Toast.LENGTH_SHORT).show();
            nameInput.setError("Name is Required");
            return;
        }
        else if(isFieldEmpty(mobileInput))
        {
            Toast.makeText(getActivity(),"Enter the mobile",Toast.LENGTH_SHORT).show();
            mobileInput.setError("Mobile No. is required");
            return;
        }
        else if(isFieldEmpty(detailInput))
        {
            Toast.makeText(getActivity(),"Issue field is empty",Toast.LENGTH_SHORT).show();
            detailInput.setError("Field cannot be empty");
            return;
        }
        else
        if(!isValidPhone(mobileInput)){
            mobileInput.setError("Enter Valid Mobile Number");
            return;
        }
            else
                validated=1;
    }
}
