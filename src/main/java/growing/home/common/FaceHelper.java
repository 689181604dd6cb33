/*
 * Builds an emoji picker and turns bracketed emoji names in text into inline images. getFaceMap
 * parses face1.xml from the assets once with the SAX EmotionHandler, decodes each face's PNG, and
 * caches the list in a static field that every caller shares. The static text helpers look names
 * up in that list and attach ImageSpans. The instance side, set up by the five-argument
 * constructor, splits its own face list into ViewPager pages of grids with a row of dots, and
 * sends grid taps to insert or delete in the bound EditText. InitViewPager must run after that
 * constructor.
 */
package growing.home.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovio.R;

import growing.home.adapter.FaceVPAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FaceHelper {
    Context mContext;
	ArrayList<FaceModel> mFaceModels;
	EditText etContent;
	LinearLayout mDotsLayout;
	/**
	 * Process-wide cache filled by getFaceMap. Once assigned it is never null again, even if
	 * loading failed.
	 */
	private static ArrayList<FaceModel> faceMap = null;
	private ViewPager mViewPager;
	private List<View> views = new ArrayList<View>();
	/**
	 * The grid is 7 columns by 3 rows, 21 cells, and one cell per page is kept for the delete
	 * button, so each page holds 20 faces.
	 */
	private int columns = 7;
	private int rows = 3;

	public FaceHelper() {
	}

	public FaceHelper(Context iContext, LinearLayout dotsLayout, EditText iET, ArrayList<FaceModel> iFaces, ViewPager iVP) {
		mContext = iContext;
		mDotsLayout = dotsLayout;
		etContent = iET;
		mFaceModels = iFaces;
		mViewPager = iVP;
	}

	public static ArrayList<FaceModel> getFaceMap(Context iContext) {
		// The empty list is assigned before loading. If any step throws, faceMap stays that empty
		// list, and later calls return it without trying again.
		if (faceMap == null) {
			faceMap = new ArrayList<FaceModel>();
			// 表情图片
			try {
				InputStream in = iContext.getAssets().open("face1.xml");
				ArrayList<FaceModel> xmlInfo;
				try {
					// A throwaway instance is needed because getFaceXML and its inner handler
					// class are instance members.
					xmlInfo = new FaceHelper().getFaceXML(in);
				} finally {
					in.close();
				}
				for (FaceModel face : xmlInfo) {
					// The image asset name becomes a path, e.g. ImgPath "smile" gives
					// "face/png/smile.png".
					face.bitmap = decodeAsset(iContext, "face/png/" + face.ImgPath + ".png");
				}
				// The cache is replaced only after every bitmap has decoded, so a failure partway
				// through leaves it empty rather than half filled.
				faceMap = xmlInfo;
			} catch (Exception e) {
				Log.d("exception", e.toString());
			}
		}
		return faceMap;
	}

	private static Bitmap decodeAsset(Context context, String path) throws IOException {
		InputStream in = context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	// 将与表情名称完全一致的文本转换为表情图片
	public static SpannableString insertFace(String iContent,  Context context) {
		// Only a whole-string match counts: the content must equal a FaceName exactly, so
		// "[smile]" matches and "hi [smile]" does not, and the span then covers the full length.
		SpannableString spannableString = new SpannableString(iContent);
		if (iContent.contains("[") && iContent.contains("]")) {
			Bitmap bitmap = null;
			String imgPath=null;
			ArrayList<FaceModel> faceModels=getFaceMap(context);
			for (FaceModel emotions : faceModels) {
				if (emotions.FaceName.equals(iContent)) {
					imgPath="face/png/" + emotions.ImgPath + ".png";
					break;
				}
			}

			try {
				// This decodes the asset again rather than reusing the bitmap cached in the model.
				bitmap =decodeAsset(context, imgPath);
				ImageSpan span = new ImageSpan(context, bitmap);
				spannableString.setSpan(span, 0, iContent.length(), spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return spannableString;
	}

	// 将文本中出现的所有表情名称替换为表情图片
	public static SpannableString getTextAndFace(String iContent, Context context) {
		// Null or empty input yields an empty SpannableString, never null.
		SpannableString spannableString = null;
		if (iContent != null && iContent.length()>0) {
			spannableString = new SpannableString(iContent);
			if (iContent.contains("[")) {
				ArrayList<FaceModel> faceModels = getFaceMap(context);
				for (FaceModel emotions : faceModels) {
					// Every occurrence of each face is spanned, and the search resumes just past
					// each hit. For "[ok][ok]" and the four-char name "[ok]", the hits are at 0
					// and 4, and the next search from 8 returns -1.
					int index = 0;
					do{
						index = iContent.indexOf(emotions.FaceName,index);
						if (index < 0) break;

						// getFaceMap has already decoded face/png/<ImgPath>.png into bitmap.
						ImageSpan span = new ImageSpan(context, emotions.bitmap);
						spannableString.setSpan(span, index, index+emotions.FaceName.length(),spannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
						index+=emotions.FaceName.length();
					}while (index != -1);
				}
			}
		} else {
			spannableString = new SpannableString("");
		}
		return spannableString;
	}

	public ArrayList<FaceModel> getFaceXML(InputStream in) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();// 取得SAXParserFactory实例
		// Without namespace awareness the parser may pass an empty localName, and no face would be
		// recognised.
		factory.setNamespaceAware(true); // the handler reads localName
		SAXParser parser = factory.newSAXParser();
		EmotionHandler handler = new EmotionHandler();
		parser.parse(in, handler);
		return handler.getEmotions(); // 取得解析到的表情集合
	}

	/**
	 * Collects one FaceModel per face element and fills its fields from the text of the name and
	 * imgName child elements. tag holds the element currently open. It is cleared at every end
	 * tag, so whitespace between elements is not stored.
	 */
	private class EmotionHandler extends DefaultHandler {
		private ArrayList<FaceModel> emotions;
		private String tag; // 存储处理节点名称
		private FaceModel emotion;

		public ArrayList<FaceModel> getEmotions() {
			return emotions;
		}

		@Override
		public void startDocument() throws SAXException {
			emotions = new ArrayList<FaceModel>(); // 初始化表情集合
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if ("face".equals(localName)) {
				// A fresh model is created for each face element, and later child text is written
				// into it.
				emotion = new FaceModel();
			}
			tag = localName; // 记录当前标签名称
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			// 这个文档中有不需要去处理的空格换行
			if (tag != null) {
				String data = new String(ch, start, length);
				if ("name".endsWith(tag)) {
					emotion.FaceName = data;
				} else if ("imgName".equals(tag)) {
					emotion.ImgPath = data;
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if ("face".equals(localName)) {
				// The model is added only when its face element closes, after its child fields
				// have been set.
				emotions.add(emotion);
				emotion = null;
			}
			tag = null; // 当标签结束时，则置标签为null
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

	}

	/**
	 * 删除表情、文字
	 */
	public static void delete(EditText etContent) {
		// With no selection, this removes one char, or a whole "[...]" token when the char before
		// the cursor is ']'. With a selection, it removes the selected range. Example: for
		// "hi[ok]" with the cursor at 6, isDeletePng(5) returns 2, and "[ok]" is deleted.
		if (etContent.getText().length() != 0) {
			int iCursorEnd = Selection.getSelectionEnd(etContent.getText());
			int iCursorStart = Selection.getSelectionStart(etContent.getText());
			// A cursor at 0, or a negative value when the text has no selection, deletes nothing.
			if (iCursorEnd > 0) {
				if (iCursorEnd == iCursorStart) {
					int startIndex = isDeletePng(iCursorEnd - 1, etContent);
					if (startIndex >= 0) {
						etContent.getText().delete(startIndex, iCursorEnd);
					} else {
						etContent.getText().delete(iCursorEnd - 1, iCursorEnd);
					}
				} else {
					etContent.getText().delete(iCursorStart, iCursorEnd);
				}
			}
		}
	}

	/**
	 * 判断是否为表情，是则返回开始的位置
	 */
	private static int isDeletePng(int cursor, EditText etContent) {
		// Scans left from the ']' for the nearest '['. Meeting another ']' first, or reaching the
		// start, means there is no token to remove, so -1 is returned.
		String txtString = etContent.getText().toString();
		char con = txtString.charAt(cursor);
		if (con == ']') {
			String last = txtString.substring(0, cursor);
			for (int i = last.length()-1; i >= 0; i--) {
				char a = txtString.charAt(i);
				if (a == ']') {
					return -1;
				} else if (a == '[') {
					return i;
				}
			}
			return -1;
		} else {
			return -1;
		}

	}

	public static void insert(CharSequence iContent, EditText etContent) {
		int iCursorStart = Selection.getSelectionStart(etContent.getText());
		int iCursorEnd = Selection.getSelectionEnd(etContent.getText());
		// Selected text is replaced by the inserted content.
		if (iCursorStart != iCursorEnd) {
			etContent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		// The cursor is read again after the replace because removing the range moves the
		// selection.
		int iCursor = Selection.getSelectionEnd(etContent.getText());
		etContent.getText().insert(iCursor, iContent);
	}

	/**
	 * Adds one page and one 16x16 dot per page, in the same order, so each dot's index matches its
	 * page.
	 */
	public void InitViewPager(){
		//生成ViewPagerItem
		for(int i=0;i<getPagerCount();i++){
			views.add(viewPagerItem(i));
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(16,16);
			mDotsLayout.addView(dotsItem(i),params);
		}

		FaceVPAdapter mVpAdapter=new FaceVPAdapter(views);
		mViewPager.setAdapter(mVpAdapter);

		//设置第一个圆点选中
		mDotsLayout.getChildAt(0).setSelected(true);
	}
	private int getPagerCount() {
		int count = mFaceModels.size();
		// Ceiling of count / 20: 45 faces give 2 remainder 5, so 3 pages; 40 faces give exactly 2.
		return count % (columns * rows - 1) == 0 ? count / (columns * rows - 1)
         : count / (columns * rows - 1) + 1;
	}
//	获得指定位置的项
private View viewPagerItem(int position) {
	LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View layout=inflater.inflate(R.layout.face_gridview, null);//表情布局
	GridView gridview=(GridView) layout.findViewById(R.id.chart_face_gv);
	List<FaceModel> subList = new ArrayList<FaceModel>();
	// The page's slice is clamped to the list size. With 45 faces, page 2 takes subList(40, 45),
	// so 5 faces.
	subList.addAll(mFaceModels.subList(position * (columns * rows - 1),
	        (columns * rows - 1) * (position + 1) > mFaceModels.size() ? mFaceModels
	                .size() : (columns * rows - 1) * (position + 1)));
	/**
	 * 末尾添加删除图标
	 */
	FaceModel emotion = new FaceModel();
	// Each page ends with a delete cell, which the click listener recognises by its FaceName.
	emotion.ImgPath = "emotion_del_normal";
	emotion.FaceName = "[删除]";
	subList.add(emotion);
	FaceGVAdapter mGvAdapter=new FaceGVAdapter(subList, mContext);
	gridview.setAdapter(mGvAdapter);
	gridview.setNumColumns(columns);
	// 单击表情执行的操作
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                      int position, long id) {
			try {
				FaceModel emotions = (FaceModel) parent.getItemAtPosition(position);
				if (emotions.FaceName.equals("[删除]")) {
					FaceHelper.delete(etContent);
				} else {
					// The name is turned into an image span first, so the EditText shows the
					// picture while its text keeps the bracketed name.
					FaceHelper.insert(FaceHelper.insertFace(emotions.FaceName, mContext), etContent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	return gridview;
}

	//底部小圆点View
	private ImageView dotsItem(int position){
        LayoutInflater inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout=inflater.inflate(R.layout.dot_image, null);
        ImageView iv=(ImageView) layout.findViewById(R.id.face_dot);
        // The dot's view id is set to its page index.
        iv.setId(position);
        return iv;
    }

    /**
     * Moves the selected state to the dot whose index equals the new page. This relies on
     * InitViewPager having added the dots in page order.
     */
    public class PageChange implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 遍历所有小圆点，将当前选中的点切换为已选中
			for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
				mDotsLayout.getChildAt(i).setSelected(false);
			}
			// 当前页索引
			mDotsLayout.getChildAt(position).setSelected(true);
		}
	}
}
