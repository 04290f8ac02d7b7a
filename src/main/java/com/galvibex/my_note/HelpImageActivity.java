/*
 * Shows the images of one help topic in a scrolling list. onCreate reads the topic index from the
 * launching intent and picks that topic's image array, then initView sets up the title bar and
 * attaches an adapter that reads the images field on every call. The left header text closes the
 * screen.
 */
package com.galvibex.my_note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvibex.BaseActivity;

/**
 * 帮助图片界面：显示HelpActivity中所选帮助主题的图片
 *
 */
public class HelpImageActivity extends BaseActivity implements View.OnClickListener {

	/*传入帮助主题序号(0-11)的key*/
	public static final String help = "help";

	/*每个帮助主题对应的图片，顺序与HelpActivity的主题列表一致*/
	private static final int[][] helpImages = new int[][]{
			{R.drawable.c00},{R.drawable.c01},{R.drawable.c02},{R.drawable.c03},
			{R.drawable.c04},{R.drawable.c05},{R.drawable.c06},{R.drawable.c07},
			{R.drawable.c08},{R.drawable.c09},{R.drawable.c10},{R.drawable.c11,R.drawable.c12}};

	private TextView back;
	private TextView head_middle;
	private LinearLayout titleLayout;
	private ListView listView_help_img;
	/**
	 * Starts empty, so an index outside the table gives an empty list instead of an exception.
	 */
	private int[] images = new int[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_image);
		// A missing extra gives 0, the first topic. For example, index 11 selects {c11, c12} and
		// the list shows two rows, while -1 or 12 fails the range check and images stays empty.
		int index = getIntent().getIntExtra(help, 0);
		if (index >= 0 && index < helpImages.length) {
			images = helpImages[index];
		}
		// images is chosen before the adapter is created, so the adapter's first getCount already
		// sees the final array.
		initView();
	}

	private void initView(){
		titleLayout = (LinearLayout) findViewById(R.id.head_linear);
		head_middle = (TextView) findViewById(R.id.head_middle);
		head_middle.setVisibility(View.VISIBLE);
		head_middle.setText(R.string.title_activity_help_image);
		back = (TextView) findViewById(R.id.head_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		App.setTitleBg(titleLayout);

		listView_help_img = (ListView) findViewById(R.id.listView_help_img);
		listView_help_img.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a row only when no recycled view is offered. The image is set on every
				// call because a recycled row still shows its previous picture.
				if (convertView == null) {
					convertView = LayoutInflater.from(HelpImageActivity.this).inflate(R.layout.activity_help_image_item, parent, false);
				}
				ImageView image = (ImageView) convertView.findViewById(R.id.helpimage_item);
				image.setImageResource(images[position]);
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left header view has this activity as its click listener.
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}
	}
}
