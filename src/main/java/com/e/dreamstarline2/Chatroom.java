/*
 * Runs a support chat screen. It loads the user's chat history and a list of canned questions from
 * a server, shows the messages in a list, and posts new text, a picked picture or a chosen canned
 * question. onCreate wires the views, asks for permissions and starts two loads; every successful
 * send or chat clearing calls apigetchatapp again, which empties and rebuilds the message list.
 * The fields message, imagecamera and userid carry the outgoing payload into sendmessage's form
 * parameters. A picked picture is copied to imageFilePath, compressed off the main thread by
 * ImageCompression, Base64-encoded and sent with message set to "NA".
 */
package com.e.dreamstarline2;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.e.dreamstarline2.Model.ChatMessage;
import com.e.dreamstarline2.Model.QuestionModel;
import com.e.dreamstarline2.Utitly.CommonUtils;
import com.e.dreamstarline2.Utitly.Utility;
import com.e.dreamstarline2.networkcall.CommonUrl;
import com.krys.kotlinamritlife.NetworkCall.AppUtils;
import com.e.dreamstarline2.networkcall.IGoogleApi;
import com.e.dreamstarline2.networkcall.MySinglton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class Chatroom extends BaseActivity {
    CannedQuestionAdapter customAdapter;
    ProgressBar progressbar;
    RecyclerView recyclerView;
    RecyclerView rvquestion;
    ProgressDialog progressDoalog;
    EmojiconEditText ettypemessage;
    /**
     * Read from the "MyPrf" preferences key "user_id" in onCreate; it is null when that key is
     * absent, and it is sent as it is in every request body.
     */
    String userid;
    LinearLayout mainrelay,imgblock;
    ProgressDialog pDialog;
    IGoogleApi mservice;
    /**
     * Sent as msg. The send button sets it from the input box; picture sends and successful sends
     * set it to "NA".
     */
    String message = "";
    RelativeLayout rlattach;
    ArrayList<ChatMessage> arrayList=new ArrayList<>();
    /**
     * Shared with CannedQuestionAdapter and the bottom sheet; only ever appended to.
     */
    ArrayList<QuestionModel> questionModel=new ArrayList<>();
    /**
     * Request codes tie each permission request to its case in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMERA_CODE = 341;
    private final int REQUEST_CODE_CLICK_IMAGE = 1002;
    /**
     * Static, and reassigned on every onCreate. It is the gallery copy target, the compression
     * input and the EXTRA_OUTPUT file, so it must be set before any picker starts.
     */
    public static String imageFilePath;
    RelativeLayout Imgsendbutton;
    private static final int MY_PERMISSIONS_REQUEST_STORAGE_CODE = 197;
    private final int REQUEST_CODE_GALLERY_IMAGE = 1003;
    /**
     * imagecamera holds the Base64 text of the picture to send, or "NA" when there is none; it
     * goes out as file_name.
     */
    String image = "NA", imagecamera = "NA";
    /**
     * A new instance replaces this on every successful history load.
     */
    MsgAdapter msgAdapter;
    LinearLayoutManager layoutManager;
    EditText edtamount;
    LinearLayout imgback;
    RelativeLayout rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatroom);

    // The shared progress dialog is created and hidden at once; each API method shows it on start
    // and dismisses it on every outcome.
    pDialog = Utility.progressDialog(Chatroom.this);
    pDialog.dismiss();
    // Retrofit service used by the three JSON calls; sendmessage goes through Volley instead.
    mservice=CommonUrl.getGoogleApi();
        // Chosen before the listeners below can run, because the attach click and onActivityResult
        // both read this path.
        imageFilePath = CommonUtils.getFilename();
        // Both requests are made up front; the system shows a prompt only for permissions not yet
        // granted.
        requestCameraRuntimePermissions();
        requestReadStorageRuntimePermission();
        progressDoalog = new ProgressDialog(Chatroom.this);
        mainrelay = findViewById(R.id.parentlayout);
        progressbar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.recyclerviewmessage);
        rvquestion = findViewById(R.id.rvquestion);
        ettypemessage = findViewById(R.id.ettypemessage);
        imgblock = findViewById(R.id.imgblock);
        rlattach = findViewById(R.id.rlattach);
        imgback = findViewById(R.id.imgback);
        rl = findViewById(R.id.rl);
        rl.setOnClickListener(v -> openBottomSheetR());
        imgback.setOnClickListener(view -> onBackPressed());
         layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);
        rvquestion.setHasFixedSize(true);
        // Canned questions in this list scroll sideways, while the message list above scrolls
        // vertically.
        LinearLayoutManager questionLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvquestion.setLayoutManager(questionLayoutManager);
        Imgsendbutton = findViewById(R.id.attachFile);
        // A popup on the block icon offers chat actions; only one item is handled.
        imgblock.setOnClickListener(view -> {

            PopupMenu popupMenu = new PopupMenu(Chatroom.this, imgblock);
            popupMenu.getMenuInflater().inflate(R.menu.popup_menu1,
                    popupMenu.getMenu());

            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {

                    // The item with id hindi clears the chat on the server. Any other item returns
                    // false and is left to the menu.
                    case R.id.hindi:
                        apicleanchat();
                        return true;
                }
                return false;
            });
            popupMenu.show();
        });
        // Empty or whitespace-only input sends nothing. When a send does start, the bar shown here
        // is hidden again by sendmessage on every outcome.
        Imgsendbutton.setOnClickListener(view -> {
            message = ettypemessage.getText().toString().trim();
           if (!ettypemessage.getText().toString().trim().isEmpty()) {

               // An empty question id marks a typed message. imagecamera keeps its current value,
               // which is "NA" unless a picture send is still pending.
               sendmessage("");
               progressbar.setVisibility(View.VISIBLE);
            }
        });
        // The user id is read before the two loads below, because both put it into their request
        // bodies.
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
         userid=sharedPreferences.getString("user_id",null);
        // Opens the gallery; the result comes back to onActivityResult under
        // REQUEST_CODE_GALLERY_IMAGE.
        rlattach.setOnClickListener(v -> {
            final Uri imageFileUri = Uri.fromFile(new File(imageFilePath));
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(intent, REQUEST_CODE_GALLERY_IMAGE);
        });
        // Both loads run at the same time and share pDialog, so whichever finishes first hides it.
        apigetchatapp();
        apigetchatquestion();

    }

    public void requestCameraRuntimePermissions() {
        // Write storage and camera are asked for together when either is missing. The result array
        // follows this request order, which is why the handler checks two entries.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA_CODE);
        }
    }

    public void requestReadStorageRuntimePermission() {
        // Read storage is requested alone, so its result carries a single entry.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE_CODE:
                // Only a single granted entry counts as granted for the storage request.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;

            case MY_PERMISSIONS_REQUEST_CAMERA_CODE:
                // Counts as granted only when both entries, write storage and camera, are granted.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera capture is expected to be written straight to imageFilePath, so it goes to
        // compression without a copy. A gallery pick must first be resolved to a file path and
        // copied there.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CLICK_IMAGE) {
            new ImageCompression().execute(imageFilePath);
            Log.d("imagepath", "onActivityResult: " + imageFilePath);
        } else if (requestCode == REQUEST_CODE_GALLERY_IMAGE) {
            if (resultCode == RESULT_OK && null != data && data.getData() != null) {
                Uri selectedImage = data.getData();
                // Looks up the picked image's file path through the media store's DATA column; the
                // first row holds it.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                Log.d("imageFileUri", "picturePath: " + picturePath);
                cursor.close();
                // onActivityResult already runs on the main thread, and runOnUiThread runs the
                // action at once in that case. So the copy into imageFilePath finishes before the
                // compression starts. If the copy throws, nothing is sent and the user is told.
                Chatroom.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommonUtils.copyFile(picturePath, imageFilePath);

                            new ImageCompression().execute(imageFilePath);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            Snackbar.make(mainrelay, "Could not read the picture. Please try again.", Snackbar.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
    // sending image in a form of Base64
    public String BitmapToString(Bitmap userImage1) {
        // Encodes as JPEG at quality 100, then as Base64 with DEFAULT flags, which wraps lines
        // every 76 characters. Each 3 bytes become 4 characters, so a 300 KB JPEG grows to about
        // 400 KB of text. It returns null when the bitmap is null or memory runs out.
        String encodedImage = "";
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            userImage1.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] b = byteArrayOutputStream.toByteArray();
            encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (NullPointerException | OutOfMemoryError e) {
            return null;
        }
        return encodedImage;
    }

    /**
     * Compression runs in doInBackground off the main thread; onPostExecute runs back on the main
     * thread, where it can touch the views and start the upload.
     */
    public class ImageCompression extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // With no path given, it returns null instead of calling the compressor.
            if (strings.length == 0 || strings[0] == null)
                return null;

            return CommonUtils.compressImage(strings[0]);
        }

        @Override
        protected void onPostExecute(String imagePath) {
            // The compressed file is decoded into a bitmap only so that it can be re-encoded as
            // JPEG and Base64 for the form field.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(imagePath).getAbsolutePath());
            imagecamera=BitmapToString(bitmap);
            // msg is set to "NA" so that the request carries only the picture; the send uses an
            // empty question id.
            message = "NA";
            sendmessage("");
            progressbar.setVisibility(View.VISIBLE);


        }
    }
    /**
     * questionId is sent as question_id. On status "true" the input is cleared, imagecamera and
     * message go back to "NA", the bar is hidden and the chat is reloaded. Otherwise the server's
     * msg is shown.
     */
    private void sendmessage(final String questionId) {

        // Posts form fields to the base URL plus "api-chat-app". The reply must be a JSON object
        // with both msg and status, or the catch branch shows the generic error.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, AppUtils.baseUrl() + "api-chat-app",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            Log.d("sendmessage", "onResponse: " + jsonObject1);
                             // msg is read before status is checked, so a success reply without
                             // msg also ends in the catch branch.
                             String message1 = jsonObject1.getString("msg");
                            String ststus=jsonObject1.getString("status");
                            // Only the exact string "true" counts as success. Any other status
                            // shows the server's msg and keeps the typed text and the pending
                            // picture.
                            if(jsonObject1.getString("status").equals("true")){
                                ettypemessage.getText().clear();
                                imagecamera = "NA";
                                message = "NA";
                                progressbar.setVisibility(View.GONE);
                                apigetchatapp();
                            }else{
                                progressbar.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar
                                        .make(mainrelay, message1, Snackbar.LENGTH_SHORT);
                                snackbar.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbar.setVisibility(View.GONE);
                            Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
                        }

                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure ends the same way: the bar is hidden and the
                        // generic server error is shown.
                        progressbar.setVisibility(View.GONE);
                        Snackbar.make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT).show();
                        if (error instanceof NetworkError) {

                        } else if (error instanceof ServerError) {
                        } else if (error instanceof AuthFailureError) {
                        } else if (error instanceof ParseError) {
                        } else if (error instanceof NoConnectionError) {
                        } else if (error instanceof TimeoutError) {
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the values of userid,
                // imagecamera and message at that moment are sent, not those at the time the
                // request was created.
                Map<String,String> params = new HashMap<>();
                params.put("app_key", "APP_KEY_PLACEHOLDER");
                params.put("user_id", userid);
                params.put("question_id",questionId);
                params.put("file_name", imagecamera);
                params.put("msg", message);
                Log.e("imagecamera","   "+imagecamera);
                return params;
            }
        };
        // The timeout starts at 30 s, with one retry. With multiplier 1.0 the retry's timeout
        // grows by 30 s to 60 s, so a request can take about 90 s before onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));

        // Queued through MySinglton with the application context rather than the activity.
        MySinglton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }
    private void apigetchatquestion() {
        // Sends only the app key. On status "true" it appends each entry of chat_question_list to
        // questionModel, and no adapter is notified; the bottom sheet reads the list when it is
        // opened.
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "APP_KEY_PLACEHOLDER");
        mservice.apigetchatquestion(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful())
                {
                    try {
                        // The Gson body is turned back into text so org.json can parse it. A null
                        // body becomes "null", which JSONObject rejects, so the catch branch only
                        // dismisses the dialog.
                        final String responseData = new Gson().toJson(response.body());
                        final JSONObject jsonObject = new JSONObject(responseData);
                        String status = jsonObject.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            JSONArray questionList = jsonObject.getJSONArray("chat_question_list");
                            for (int i = 0; i < questionList.length(); i++) {
                                JSONObject jsonObject1 = questionList.getJSONObject(i);
                                // Each entry needs all five keys. A missing key throws and stops
                                // the loop, but the entries already added stay in the list.
                                questionModel.add(new QuestionModel(jsonObject1.getString("ques_id"),
                                        jsonObject1.getString("ques_title"),
                                        jsonObject1.getString("ques_ans"),
                                        jsonObject1.getString("insert_date"),
                                        jsonObject1.getString("status")));
                            }
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay,R.string.internalserver, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay,R.string.error404, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
    private void apicleanchat() {
        // Posts the app key and user id. On status "true" it reloads the history through
        // apigetchatapp, which shows the dialog again.
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "APP_KEY_PLACEHOLDER");
        object.addProperty("user_id", userid);
        Log.e("internalObject", "   "+object);
        mservice.apicleanchat(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful())
                {
                    try {
                        final String responseData = new Gson().toJson(response.body());
                        final JSONObject jsonObject = new JSONObject(responseData);
                        String status = jsonObject.getString("status");
                        if (jsonObject.getString("status").equals("true")) {
                            pDialog.dismiss();
                            apigetchatapp();
                        } else {
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay,R.string.internalserver, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay,R.string.error404, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }
    private void apigetchatapp() {
        // The list is emptied and the attached adapter notified before the request. The adapter
        // shares this list, so it must learn of the size change at once, and the old messages
        // vanish while loading.
        arrayList.clear();
        if (recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyDataSetChanged();
        pDialog.show();
        JsonObject object = new JsonObject();
        object.addProperty("app_key", "APP_KEY_PLACEHOLDER");
        object.addProperty("user_id", userid);
        mservice.apigetchatapp(object).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (response.isSuccessful())
                {
                    try {
                        final String responseData = new Gson().toJson(response.body());
                        final JSONObject jsonObject = new JSONObject(responseData);
                        String status = jsonObject.getString("status");
                        Log.e("paymentstatus", "onResponse: " + response.body());
                        if (status.equals("true")) {
                            pDialog.dismiss();
                            // Each user_data entry must have support_id, reply, file, insert_date
                            // and reply_type. A missing key throws, and the catch branch leaves a
                            // partly filled list without an adapter update.
                            JSONArray userData = jsonObject.getJSONArray("user_data");
                            Log.d("array", "onResponse: " + userData);
                            for (int i = 0; i < userData.length(); i++) {
                                JSONObject jsonObject1 = userData.getJSONObject(i);
                                Log.d("list", "onResponse: " + jsonObject1);
                                ChatMessage model = new ChatMessage(jsonObject1.getString("support_id"),jsonObject1.getString("reply"),jsonObject1.getString("file"),jsonObject1.getString("insert_date"), jsonObject1.getString("reply_type"));
                                arrayList.add(model);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            // A fresh adapter over the same list is set on each load. Scrolling to
                            // the last index puts the newest message in view; for 12 messages that
                            // is position 11.
                            msgAdapter = new MsgAdapter(Chatroom.this, arrayList);
                            recyclerView.setAdapter(msgAdapter);
                            msgAdapter.notifyDataSetChanged();
                            // An empty list skips the scroll, which would otherwise target
                            // position -1.
                            if (arrayList != null && !arrayList.isEmpty())
                                recyclerView.scrollToPosition(arrayList.size() - 1);
                        } else {
                            // Any status other than "true" hides the message list and shows the
                            // server's msg.
                            recyclerView.setVisibility(View.GONE);
                            pDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (response.code() == 500) {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay,R.string.internalserver, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }else {
                    pDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(mainrelay,R.string.error404, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Snackbar snackbar = Snackbar
                        .make(mainrelay, R.string.serverError, Snackbar.LENGTH_SHORT);
                snackbar.show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Binds each ChatMessage to one of two bubble layouts. reply_type "1" uses cv1 with lv1 and
     * img1; any other value uses cv with lv and img. The text part and the picture part are chosen
     * separately, so a row can show text, a picture or both.
     */
    private class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MessageViewHolder> {

        private Context context;
        /**
         * Holds the list passed in, which is the activity's arrayList, so clearing that list also
         * empties this adapter.
         */
        public ArrayList<ChatMessage> result = new ArrayList<>();
        ChatMessage messagePojo;
        View view;
        public MsgAdapter(Context context, ArrayList<ChatMessage> result) {
            this.context = context;
            this.result = result;
        }
        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chatlist, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, final int position) {
            // The comparison is exact, so a reply_type of " 1" or null falls into the other branch
            // or throws.
            if (result.get(position).getReply_type().equals("1")){
                String imag=result.get(position).getFile();
                // "NA" in file means no picture. Any other value is handed to Glide as the image
                // source, and its date is shown under the picture.
                if(imag.equals("NA")){
                    holder.messageTime3.setVisibility(View.GONE);
                    holder.lvcamera1.setVisibility(View.GONE);
                }else {
                    holder.lvcamera1.setVisibility(View.VISIBLE);
                    holder.messageTime3.setVisibility(View.VISIBLE);
                    holder.messageTime3.setText(result.get(position).getInsert_date());
                    Glide.with(context)
                            .load(result.get(position).getFile())
                            .into(holder.img1);
                }
                holder.cv1.setVisibility(View.VISIBLE);
                holder.cv.setVisibility(View.GONE);
                String msg1 = result.get(position).getReply();
                // Empty or "NA" text hides the text block; the picture handling above is
                // unaffected.
                if (msg1.isEmpty() || msg1.equals("NA")) {
                    holder.lv1.setVisibility(View.GONE);
                } else {
                    holder.cv1.setVisibility(View.VISIBLE);
                    holder.cv.setVisibility(View.GONE);
                    holder.message1.setText(result.get(position).getReply());
                    holder.messageTime1.setText(result.get(position).getInsert_date());
                }
            }
            else{
                holder.cv1.setVisibility(View.GONE);
                holder.cv.setVisibility(View.VISIBLE);
                String msg1 = result.get(position).getReply();
                if (msg1.isEmpty() || msg1.equals("NA")) {
                    holder.lv.setVisibility(View.GONE);
                } else {
                    holder.message.setText(result.get(position).getReply());
                    holder.messageTime.setText(result.get(position).getInsert_date());
                    Log.d("message", "onBindViewHolder: "+result.get(position).getReply()
                    );

                }

                // The same "NA" rule as above applies to the picture in the other branch.
                if( result.get(position).getFile().equals("NA")){
                    holder.img.setVisibility(View.GONE);
                    holder.messageTime2.setVisibility(View.GONE);
                    holder.lvcamera.setVisibility(View.GONE);
                }else{
                    holder.lvcamera.setVisibility(View.VISIBLE);
                    holder.messageTime2.setVisibility(View.VISIBLE);
                    holder.img.setVisibility(View.VISIBLE);
                    holder.messageTime2.setText(result.get(position).getInsert_date());
                    String imag=result.get(position).getFile();
                    Glide.with(context)
                            .load(imag)
                            .into(holder.img);
                }
            }


            // The time text is capped at 550 pixels wide on every row, in both branches.
            holder.messageTime.setMaxWidth(550);
        }
        @Override
        public int getItemCount() {
            return result.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The position is used as the view type, so each row gets its own type and a holder is
            // only reused for the same position. The GONE states set in onBindViewHolder are
            // therefore never carried over to a different message.
            return position;
        }
        public class MessageViewHolder extends RecyclerView.ViewHolder {
            TextView message, messageTime;
            TextView message1, messageTime1, messageTime2, messageTime3, messageTime4, messageTime5, title;
            LinearLayout cv2, lv, lv1,lvcamera,lvcamera1;
            ImageView img1,img;
            View layout;
            RelativeLayout cv, cv1;
            double ll, lo;

            /**
             * All views are looked up once here, so onBindViewHolder only sets text, visibility
             * and images.
             */
            public MessageViewHolder(View view) {
                super(view);
                layout = view;
                message = view.findViewById(R.id.message);
                cv = view.findViewById(R.id.cv);
                lv = view.findViewById(R.id.lv2);
                messageTime = view.findViewById(R.id.messagetime);
                img = view.findViewById(R.id.img);
                message1 = view.findViewById(R.id.message1);
                cv1 = view.findViewById(R.id.cv1);
                messageTime1 = view.findViewById(R.id.messagetime1);
                messageTime2 = view.findViewById(R.id.messagetime2);
                messageTime3 = view.findViewById(R.id.messagetime3);
                messageTime4 = view.findViewById(R.id.messagetime4);
                messageTime5 = view.findViewById(R.id.messagetime5);
                cv2 = view.findViewById(R.id.cv2);
                lv1 = view.findViewById(R.id.lv1);
                img1 = view.findViewById(R.id.img1);
                lvcamera = view.findViewById(R.id.image);
                lvcamera1 = view.findViewById(R.id.image1);

            }
        }
    }
    /**
     * Static, so it holds no reference to the activity. It shows each question's title and reports
     * the question's id to the listener when a row is tapped; the listener must not be null.
     */
    public static class CannedQuestionAdapter extends RecyclerView.Adapter<CannedQuestionAdapter.MyViewHolder> {
        private Context context;
        public ArrayList<QuestionModel> questions = new ArrayList<>();
        CannedQuestionAdapter.OnItemClickListener listener;
        public interface OnItemClickListener {
            void onItemClick(String quesId);
        }
        public CannedQuestionAdapter(Context context, ArrayList<QuestionModel> questions, CannedQuestionAdapter.OnItemClickListener listener) {
            this.context = context;
            // The list is kept by reference, so questions appended later are seen after the next
            // notify.
            this.questions = questions;
            this.listener=listener;
        }
        @Override
        public CannedQuestionAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.questionlist, parent, false);

            return new CannedQuestionAdapter.MyViewHolder(view);
        }
        @Override
        public void onBindViewHolder(CannedQuestionAdapter.MyViewHolder holder, int position) {
            // The bound model is captured, so a tap reports the id of the question shown in that
            // row.
            final QuestionModel model = questions.get(position);
            holder.tvtext.setText(model.getQues_title());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(model.getQues_id());
                }
            });
        }
        @Override
        public int getItemCount() {
            return questions.size();
        }
        @Override
        public int getItemViewType(int position) {
            // The position again serves as the view type, the same as in MsgAdapter.
            return position;
        }
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvtext;

            public MyViewHolder(View itemView) {

                super(itemView);
                tvtext = itemView.findViewById(R.id.tvtext);

            }
        }
    }

    /**
     * Builds a new dialog each time it is opened, full width and 400 pixels tall at the bottom of
     * the screen, listing questionModel as it is at that moment.
     */
    public void openBottomSheetR() {
        final View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        // This local list is a different view from the message list field of the same name.
        RecyclerView recyclerView = view.findViewById(R.id.address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.CustomBottomSheetDialogTheme);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();
        customAdapter = new CannedQuestionAdapter(Chatroom.this, questionModel, new CannedQuestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String quesId) {
                mBottomSheetDialog.dismiss();
                ettypemessage.getText().clear();
                imagecamera= "NA";
                sendmessage(quesId);
                progressbar.setVisibility(View.VISIBLE);
            }
        });
        recyclerView.setAdapter(customAdapter);
        customAdapter.notifyDataSetChanged();
    }
    /**
     * Turns taps and long presses on a RecyclerView into ClickListener calls with the adapter
     * position of the child under the finger.
     */
    class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private Chatroom.ClickListener clicklistener;
        private GestureDetector gestureDetector;


        public RecyclerTouchListener(Context context, final RecyclerView recycleView , final Chatroom.ClickListener clicklistener)
        {
            this.clicklistener = clicklistener;
            gestureDetector  = new GestureDetector(context , new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent p) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press is delivered straight from the detector, since
                    // onInterceptTouchEvent only handles the tap case.
                    View child = recycleView.findChildViewUnder( e.getX() , e.getY());
                    if (child != null && clicklistener != null){
                        clicklistener.onLongClick(child , recycleView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder( e.getX() , e.getY());
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)){
                // getChildAdapterPosition can return NO_POSITION, which is -1, for a child that is
                // being removed; the listener receives it as it is.
                clicklistener.onClick(child , rv.getChildAdapterPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
    /**
     * Callbacks from RecyclerTouchListener; position is the value returned by
     * getChildAdapterPosition.
     */
    public  interface ClickListener{
        void onClick(View view , int position);
        void onLongClick(View view, int position);
    }


}
