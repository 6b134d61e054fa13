/*
 * Lists the device's image buckets in a grid and opens ImageGridActivity for the tapped bucket,
 * passing its position and the FROM code this screen was started with. It takes its selection
 * lists from ImageSelection on creation and writes them back when Back is pressed. A grid result
 * either closes this screen with the grid's data (request 212) or, for FROM_SINGLE, stores the
 * first picked path as a Uri on the launch intent, which Done then returns as RESULT_OK.
 */
package com.quareto.sociax.t4.android.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.UriUtils;
import com.quareto.sociax.thinksnsbase.utils.Anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo selection by directory.
 * Shows the gallery directories (buckets) in a grid; clicking one
 * opens the photo grid of that directory.
 */
public class MultilPicActivity extends Activity {
    
    private GridView gridView;//directory collection 目录集合
    private ImageBucketAdapter adapter;//directory adapter 目录适配器 
    private List<Bitmap> selectedBitmaps;//The currently selected bitmap 当前已经选中的bitmap
    private ArrayList<String> selectedPaths;//The currently selected file path 当前已经选中的path
    private int currentIndex = 0;//current selected index
    /**
     * ImageHelper是后台获取图片路径的一个帮助类 
     */
    private ImageHelper imageHelper;
    /**
     * Static so other classes can read the last loaded buckets through getImageBuckets; it is
     * reloaded on every onCreate.
     */
    public static List<ImageBucket> imageBuckets;//获取到的bucket列   
    private TextView submitButton;//Done功能
    private ImageView backButton;//绑定返回
    private Intent  mIntent = null;
    /**
     * Also used as the request code for ImageGridActivity, so onActivityResult switches on the
     * same value that is passed in FROM; it is -1 when the extra is absent.
     */
    private int requestSource = -1;
    /**
     * Decoded in loadBuckets and read by BitmapCache as the image for paths that fail to decode;
     * it stays null until this activity has been created.
     */
    public static Bitmap placeholderBitmap;//icon 占位符
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_bucket_old);
        // Start from the shared selection, so Back hands it back as it is (with this visit's picks).
        selectedBitmaps = ImageSelection.selectedBitmaps;
        selectedPaths = ImageSelection.selectedPaths;
        currentIndex = ImageSelection.currentIndex;
        imageHelper = ImageHelper.getInstance();//获取ImageHelper单例
        imageHelper.init(getApplicationContext());//初始化全局context
        readIntentExtras();//获取启动该类的intent数据
        loadBuckets();//加载数据源
        initViews();//初始化视图
    }

    private void readIntentExtras(){
        mIntent = getIntent();
        if (mIntent != null){
            requestSource = mIntent.getIntExtra("FROM", -1);
        }
    }

    private void loadBuckets(){
        imageBuckets =  imageHelper.getBuckets(false);
        MultilPicActivity.placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
    }

    private void initViews() {
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        backButton = (ImageView) findViewById(R.id.imgBack);
        gridView = (GridView)findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(this, imageBuckets);
        gridView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The launch intent only gains data through the FROM_SINGLE result branch, so Done
                // reports RESULT_CANCELED until a single picture has been picked.
                if (mIntent.getData() == null){
                    setResult(RESULT_CANCELED);
                }else{
                    setResult(RESULT_OK, mIntent);
                }
                finish();
                Anim.exit(MultilPicActivity.this);
            }
        });
        
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the shared fields to the lists taken in onCreate. Since these are the
                // same objects, picks made in place during the visit are kept.
                ImageSelection.selectedBitmaps = selectedBitmaps;
                ImageSelection.selectedPaths = selectedPaths;
                ImageSelection.currentIndex = currentIndex;
                finish();
                Anim.exit(MultilPicActivity.this);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(MultilPicActivity.this, ImageGridActivity.class);
                intent.putExtra("FROM", requestSource);
                intent.putExtra("position", position);
                // With the default source of -1 the request code is negative, and Android then
                // delivers no result to onActivityResult.
                startActivityForResult(intent, requestSource);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && data != null){
            ArrayList<String> paths = data.getStringArrayListExtra("img_list");
            switch (requestCode) {
                // Forwards the grid's result intent unchanged and closes this screen, but only
                // when the intent carries an img_list.
                case 212:
                    if(paths != null){
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                    break;

                case ImageGridActivity.FROM_SINGLE:
                    if (paths != null && paths.size()>0){
                        mIntent.setData(UriUtils.pathToUri(this, paths.get(0)));

                    }
                    break;
            }
        }
    }

    /**
     * Returns the loaded image buckets
     *
     * @return
     */
    public static List<ImageBucket> getImageBuckets(){
        return imageBuckets;
    }
}
