/*
 * One activity hosts every people finder. The type extra picks both the title and the fragment
 * placed in fl_find_content, and each entry on the recommend screen starts a new copy of this same
 * activity with a different type. initData builds the entries from the current user's city and
 * tags. It then either commits the finder fragment or, for the contacts finder without permission,
 * asks for permission and leaves onRequestPermissionsResult to add the fragment or close the
 * screen.
 */
package com.quareto.sociax.t4.android.findpeople;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import chailease.news.R;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.fragment.FragmentFindPeople;
import com.quareto.sociax.t4.android.fragment.FragmentFindPeopleByCity;
import com.quareto.sociax.t4.android.fragment.FragmentFindPeopleByContract;
import com.quareto.sociax.t4.android.fragment.FragmentFindPeopleByKey;
import com.quareto.sociax.t4.android.fragment.FragmentFindPeopleByTag;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;

/**
 * Finding people: extra "type" picks the finder. 173 (the Me tab's entry) shows the recommended
 * users with the entries to search by name, to look through the address book, to find the people
 * of the user's city and, one entry per tag the user picked, the people sharing that tag; the city
 * and tag finders also take "city_id" / "tag_id". Every finder reads the rest of this screen's extras.
 * The address-book finder is shown once reading the contacts is allowed.
 */
public class ActivityFindPeopleDetails extends QuaretoAbscractActivity {

    /**
     * These are the values of the type extra. A missing or unknown value falls back to the
     * recommend finder in both the title and the fragment.
     */
    public static final int TYPE_RECOMMEND = 173;
    public static final int TYPE_KEY = 174;
    public static final int TYPE_CONTRACT = 175;
    public static final int TYPE_CITY = 176;
    public static final int TYPE_TAG = 177;

    /**
     * Set in initData and read later by createFragment, including after the permission reply
     * arrives.
     */
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_people_details;
    }

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleText() {
        // The city, tag and unknown types all fall through to the general find_people_title.
        switch (getIntent().getIntExtra("type", TYPE_RECOMMEND)) {
            case TYPE_KEY:
                return getString(R.string.find_people_search);
            case TYPE_CONTRACT:
                return getString(R.string.find_people_contacts);
            default:
                return getString(R.string.find_people_title);
        }
    }

    @Override
    protected void initData() {
        type = getIntent().getIntExtra("type", TYPE_RECOMMEND);
        View entries = findViewById(R.id.ll_find_entries);
        // The entries are built for every type but shown only on the recommend screen.
        entries.setVisibility(type == TYPE_RECOMMEND ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_find_by_key).setOnClickListener(v -> open(TYPE_KEY));
        findViewById(R.id.tv_find_by_contacts).setOnClickListener(v -> open(TYPE_CONTRACT));
        // The click lambdas capture me, so they send the city and tags as they were when the
        // screen opened.
        ModelUser me = Quareto.getCurrentUser();
        View byCity = findViewById(R.id.tv_find_by_city);
        // A city id of 0 or less means the user has no city, so the entry is hidden.
        byCity.setVisibility(me.getCityId() > 0 ? View.VISIBLE : View.GONE);
        byCity.setOnClickListener(v -> startActivity(finder(TYPE_CITY).putExtra("city_id", me.getCityId())));
        ViewGroup tags = (ViewGroup) findViewById(R.id.ll_find_tags);
        // Tags are listed kind by kind in this order, job tags first, each as a tappable text
        // entry.
        for (String tagType : new String[]{"job_tag", "industry_tag", "interest_tag"}) {
            for (TagBean tag : me.getTagList(tagType)) {
                TextView entry = new TextView(this);
                entry.setText(tag.getTitle());
                // The padding values are raw pixels, not dp.
                entry.setPadding(24, 12, 24, 12);
                // Each entry captures its own tag, so a tap opens the tag finder with that tag's
                // id.
                entry.setOnClickListener(v -> startActivity(finder(TYPE_TAG).putExtra("tag_id", tag.getId())));
                tags.addView(entry);
            }
        }
        // Only the contacts finder needs READ_CONTACTS. Without it no fragment is added yet, and
        // the answer to the request decides what happens next.
        if (type == TYPE_CONTRACT && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
            return;
        }
        // fragmentTransaction is inherited from the base activity and is committed here once.
        fragmentTransaction.replace(R.id.fl_find_content, createFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // An empty results array, which is what a cancelled request returns, counts as a refusal.
        // The request code is not checked because this screen makes only one request.
        if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            // A new transaction from the support fragment manager adds the contacts finder now
            // that access is granted.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_find_content, createFragment()).commit();
        } else {
            Toast.makeText(this, R.string.find_people_no_contacts, Toast.LENGTH_SHORT).show();
            // A refusal shows a toast and closes the screen rather than leaving it without a
            // finder.
            finish();
        }
    }

    /**
     * Maps the type read in initData to its finder fragment, with the recommend finder for
     * anything else.
     */
    private Fragment createFragment() {
        switch (type) {
            case TYPE_KEY:
                return new FragmentFindPeopleByKey();
            case TYPE_CONTRACT:
                return new FragmentFindPeopleByContract();
            case TYPE_CITY:
                return new FragmentFindPeopleByCity();
            case TYPE_TAG:
                return new FragmentFindPeopleByTag();
            default:
                return new FragmentFindPeople();
        }
    }

    private void open(int finder) {
        startActivity(finder(finder));
    }

    /** Opens this screen with another finder. */
    private Intent finder(int finder) {
        // The new screen gets only the type; callers add city_id or tag_id themselves.
        return new Intent(this, ActivityFindPeopleDetails.class).putExtra("type", finder);
    }
}
