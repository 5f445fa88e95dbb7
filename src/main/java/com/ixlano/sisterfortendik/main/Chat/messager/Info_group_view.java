/*
 * Fills the group-info screen from a JSON string and switches its header between a read-only view
 * and an edit mode. A caller sets the public field object and then calls bind_view_group with the
 * inflated layout. That call parses the title, participants and friends, shows the member count,
 * and rebuilds list as ParticipantsId entries. The parsed groupObject, participantsArr, friendArr,
 * title and list stay in public fields for other code to read. The edit and save buttons both go
 * through simpanGroupName, which picks the mode from the clicked view's id.
 */
package com.ixlano.sisterfortendik.main.Chat.messager;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlano.sisterfortendik.R;
import com.ixlano.sisterfortendik.config.util.BackgroundManager;
import com.ixlano.sisterfortendik.config.util.ColorManager;
import com.ixlano.sisterfortendik.main.Chat.model.ParticipantsId;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Info_group_view {
    private static final String TAG = Info_group_view.class.getSimpleName();
    private LinearLayoutManager manager;
    private ListMemberAdapter adapter;
    /**
     * object must hold the group JSON before bind_view_group runs, since that method parses it
     * into groupObject.
     */
    public String object, participant_id;

    public String title;
    private TextView tv_nama_group, tv_user_count;
    private ImageButton btn_edit_group_name, btn_simpan_group_name;
    private TextView et_user_count;
    private EditText et_nama_group;
    private RecyclerView rc_list_members;
    private Activity activity;
    private LinearLayout ll_view, ll_edit;
    public JSONObject groupObject;
    public JSONArray participantsArr, friendArr;

    private ParticipantsId participantsId;
    public ArrayList<ParticipantsId> list;
    public String conver_id;

    public Info_group_view(Activity activity) {
        this.activity = activity;
    }
    public void bind_view_group(View view){
        ll_view = view.findViewById(R.id.linearLayout_view);
        tv_nama_group = view.findViewById(R.id.tv_nama_group);
        tv_user_count = view.findViewById(R.id.tv_count_user);
        btn_edit_group_name = view.findViewById(R.id.edit_group_name);
        ll_edit = view.findViewById(R.id.linearLayout_edit);
        et_nama_group = view.findViewById(R.id.et_nama_group);
        et_user_count = view.findViewById(R.id.et_count_user);
        btn_simpan_group_name = view.findViewById(R.id.simpan_group_name);
        rc_list_members = view.findViewById(R.id.rc_daftar_anggota);
        // setBackground exists only from API 16, so older devices keep the layout's own background
        // for the edit field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            et_nama_group.setBackground(new BackgroundManager().rounded_StrokeBg(ColorManager.color_black_rgba, 20, 1f));
        }

        // A parse failure is only printed; the visibility setup and listeners after the catch are
        // applied either way.
        try {
            groupObject = new JSONObject(object);
            participantsArr = groupObject.getJSONArray("participants_id");
            friendArr = groupObject.getJSONArray("friend_id");

            title = groupObject.getString("title");

            // The member count is the number of participants, so three entries show "3 Members" in
            // both the view-mode and edit-mode texts.
            int count_user = participantsArr.length();

            tv_nama_group.setText(title);
            tv_user_count.setText(count_user + " Members");
            et_user_count.setText(count_user + " Members");

            //Array List
            list = new ArrayList<>();

            // Each participant must carry nim, users, stsadmin and idpersonal. getString throws on
            // a missing key, which ends the loop and leaves list holding only the entries added
            // before it.
            for (int i = 0; i < participantsArr.length(); i++){
                // This local object shadows the field of the same name; the field keeps the raw
                // JSON string.
                JSONObject object = participantsArr.getJSONObject(i);
                String nim = object.getString("nim");
                String users = object.getString("users");
                String sts_admin = object.getString("stsadmin");
                String idpersonal = object.getString("idpersonal");

                participantsId = new ParticipantsId();

                participantsId.setNim(nim);
                participantsId.setUsers(users);
                participantsId.setStsadmin(sts_admin);
                participantsId.setIdpersonal(idpersonal);

                list.add(participantsId);
            }

            Log.e(TAG, ">> " + participantsArr);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Every bind starts in view mode: the read-only row and edit button are shown, and the
        // edit row and save button are hidden.
        ll_view.setVisibility(View.VISIBLE);
        tv_nama_group.setVisibility(View.VISIBLE);
        tv_user_count.setVisibility(View.VISIBLE);
        btn_edit_group_name.setVisibility(View.VISIBLE);

        ll_edit.setVisibility(View.GONE);
        et_nama_group.setVisibility(View.GONE);
        et_user_count.setVisibility(View.GONE);
        btn_simpan_group_name.setVisibility(View.GONE);

        btn_edit_group_name.setOnClickListener(_v -> simpanGroupName(_v));
        btn_simpan_group_name.setOnClickListener(_v -> simpanGroupName(_v));
    }

    /**
     * Chooses the mode by the clicked view's id; a view with any other id changes nothing.
     */
    private void simpanGroupName(View _v) {
        switch (_v.getId()){
            case R.id.edit_group_name:
                ll_view.setVisibility(View.GONE);
                tv_nama_group.setVisibility(View.GONE);
                tv_user_count.setVisibility(View.GONE);
                btn_edit_group_name.setVisibility(View.GONE);

                ll_edit.setVisibility(View.VISIBLE);
                et_nama_group.setVisibility(View.VISIBLE);
                et_user_count.setVisibility(View.VISIBLE);
                btn_simpan_group_name.setVisibility(View.VISIBLE);
                // Prefills the edit field with the last parsed title each time edit mode opens.
                et_nama_group.setText(title);
                break;

            // Returns to view mode by reversing each visibility change made in the edit case.
            case R.id.simpan_group_name:
                ll_edit.setVisibility(View.GONE);
                et_nama_group.setVisibility(View.GONE);
                et_user_count.setVisibility(View.GONE);
                btn_simpan_group_name.setVisibility(View.GONE);

                ll_view.setVisibility(View.VISIBLE);
                tv_nama_group.setVisibility(View.VISIBLE);
                tv_user_count.setVisibility(View.VISIBLE);
                btn_edit_group_name.setVisibility(View.VISIBLE);
                break;
        }
    }
}
