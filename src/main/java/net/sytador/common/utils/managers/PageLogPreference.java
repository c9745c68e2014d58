package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.PageLogDataList;
import net.sytador.common.utils.DevLog;
import net.sytador.qlibrary.Log.Logger;

/** 최근 본 상품 영역
 * PageLog 데이터를 Preference에 JSON으로 보관한다.
 */
public class PageLogPreference {
	private SharedPreferences mPref;

	/**
	 * One instance per process, built from the Context of the first getInstance call; later
	 * Context arguments are ignored.
	 */
	private static volatile PageLogPreference sInstance;

	private final String TAG = "PageLogDB";

	// 최대 최근 본 아이템 갯수
	private final int LIST_MAX_SIZE = 30;

	// 데이터를 저장할 보관 키 값
	private final String JSON_DATA_KEY = "json_data_key";



	/**
	 * Observers are keyed by an arbitrary object, so registering again with the same key replaces
	 * the earlier observer instead of adding a second one.
	 */
	private Map<Object, ContentsOpserver> mOpserverList;

	public interface ContentsOpserver {
		void onDataChanged();
	}

	// Constructor
	private PageLogPreference(Context context) {
		// 환경설정값 불러오기
		mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

		mOpserverList = new HashMap<Object, ContentsOpserver>();
	}

	public void registerContentsOpserver(Object key, ContentsOpserver opserver){
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "registerContentsOpserver( " +  key + " )");
		mOpserverList.put(key, opserver);
	}

	public void unregisterContentsOpserver(Object key){
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "unregisterContentsOpserver( " +  key + " )");
		mOpserverList.remove(key);
	}

	// 중복방지 데이터 가져오기
	public static PageLogPreference getInstance(Context context) {
		// Double-checked locking: the volatile field lets other threads see only a fully
		// constructed instance once it is assigned.
		if ( sInstance == null ) {
			synchronized ( PageLogPreference.class ) {
				if ( sInstance == null )
					sInstance = new PageLogPreference(context);
			}
		}
		return sInstance;
	}

	/**
	 * 최신 데이터 불러오기용 메서드
	 * 1. 리스트 사이즈가 0보다 큰 경우
	 * 2. 주소가 홈페이지 주소나 빈값이 아닌 첫 데이터를 최신 데이터로 준다.
	 * 3. 없을 경우엔 NULL값으로 처리
	 * @return PageLogData 객체(최신데이터)
	 */
	public PageLogData getFirstData() {
		// The list comes back newest first, so the first entry with a non-empty uri that is not a
		// home link is the most recent page. Returns null when the list is empty or holds only
		// home links.
		int pageLogSize = getListSize();
		if (pageLogSize > 0) {
			// 리스트 뒤쪽에서 부터 순회하면서 첫 데이터를 읽으면 해당 데이터를 반환한다.
			for (PageLogData data : getPageLogList()) {
				String uri = data.getUri();
				if (!TextUtils.isEmpty(uri) && !uri.contains("qoo10://home?url=")) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * 데이터 보관
	 * @param json 데이터를 JSON형식의 스트링 아이템으로 저장한다.
	 */
	private void saveData(String json) {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "saveData()");
		// The write and the callbacks run under the same class lock that getData uses. commit() is
		// synchronous, so observers reading inside onDataChanged see the new value.
		synchronized (PageLogPreference.class) {
			SharedPreferences.Editor e = mPref.edit();
			e.putString(JSON_DATA_KEY, json);
			e.commit();
			sendCallBack();
		}
	}

	private void sendCallBack(){
		// Observers are called in HashMap order, which is unspecified. They must not register or
		// unregister from inside onDataChanged, because the key set is being iterated here.
		Iterator<Object> iter = mOpserverList.keySet().iterator();
		while (iter.hasNext()) {
			Object key = iter.next();
			ContentsOpserver opserver = mOpserverList.get(key);
			opserver.onDataChanged();
		}
	}

	/**
	 * 데이터 가져오기
	 */
	private String getData() {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getData()");
		synchronized (PageLogPreference.class) {
			ArrayList<PageLogData> list = new ArrayList<PageLogData>();
			Gson gson = new Gson();
			// When the key is absent, the default is "[]", so a fresh install parses to an empty
			// list.
			String emptyJson = gson.toJson(list);
			String json = mPref.getString(JSON_DATA_KEY, emptyJson);
			return json;
		}
	}


	/**
	 * List 일괄 데이터 덮어씌우기
	 * @param list
	 */
	private void saveList(ArrayList<PageLogData> list) {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "saveList()");
		Gson gson = new Gson();
		String dataJson = gson.toJson(list);
		saveData(dataJson);
	}

	/**
	 * 아이템 리스트 가져오기
	 */
	private ArrayList<PageLogData> getList() {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getList()");
		ArrayList<PageLogData> finalList = null;
		String dataJson = this.getData();
		Gson gson = new Gson();
		// The stored order is oldest first, and new items are appended at the end.
		ArrayList<PageLogData> listData = gson.fromJson(dataJson, PageLogDataList.class);
		finalList = new ArrayList<PageLogData>();

		// clearDatas stores "", which Gson parses to null, so a cleared store also yields an empty
		// list. Entries with an empty uri are dropped, which keeps getUri() non-null for callers
		// of getList.
		if (listData != null && listData.size() > 0) {
			for (PageLogData item : listData) {
				// URL값이 있는 데이터만 사용한다.
				String uri = item.getUri();
				if (!TextUtils.isEmpty(uri)) {
					finalList.add(item);
				}
			}
		}
		return finalList;
	}
	
	// 저장된 리스트를 최신순으로 반환한다.
	public ArrayList<PageLogData> getPageLogList() {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "getPageLogList()");

		// 기존 JSON데이터 불러오기
		ArrayList<PageLogData> finalList = this.getList();
		// Reversing the oldest-first storage order puts the newest entry at index 0.
		if(finalList != null) {
			// 최신데이터가 앞에 오도록 역순 정렬
			Collections.reverse(finalList);
		}
		return finalList;
	}
	
	/**
	 * 아이템 추가
	 * [내부적으로 최대보관건수 지정에 따라 삭제 함께 적용.]
	 * @param item
	 */
	public void insertItem(PageLogData item) {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "insertItem()");

		// 이미 등록 되어 있는 상품 이라면, Update
		if (this.findItem(item.getUri())) {
			this.updateItem(item);
		}
		// 신규상품인 경우, Insert
		else {
			ArrayList<PageLogData> finalList = this.getList();

			// 최대 건수 이상일 경우, 최초데이터를 삭제
			if (finalList.size() >= LIST_MAX_SIZE) {
				// The list is capped at LIST_MAX_SIZE. With 30 stored, the oldest (index 0) is
				// removed and the new item appended, leaving 30.
				finalList.remove(0);
			}
			// 신규등록
			finalList.add(item);
			// 저장
			this.saveList(finalList);
		}
	}
	
	
	/**
	 * 아이템 갯수 반환용 메서드
	 */
	public int getListSize() {
		ArrayList<PageLogData> list = getList();
		return (list != null) ? list.size() : 0; 
	}
	
	/**
	 * 아이템 삭제
	 * @param eventUri 삭제할 데이터의 URI
	 */
	private void deleteItem(String eventUri) {
		ArrayList<PageLogData> finalList = this.getList();

		for (PageLogData row : finalList) {
			if (row.getUri() == eventUri) {
				finalList.remove(row);
			}
		}
		// 저장
		saveList(finalList);
	}

	/**
	 * 아이템 삭제
	 * @param item 삭제할 아이템
	 */
	@SuppressWarnings("unused")
	private void deleteItem(PageLogData item) {
		ArrayList<PageLogData> finalList = this.getList();

		finalList.remove(item);

		saveList(finalList);
	}

	/**
	 * 아이템 업데이트
	 * @param item
	 */
	private void updateItem(PageLogData item) {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "updateItem()");
		// 기존 JSON데이터 불러오기
		ArrayList<PageLogData> finalList = this.getList();

		PageLogData deletedItem = null;
		
		for (PageLogData row : finalList) {
			// getList removed empty uris, so row.getUri() is non-null here. If several rows match,
			// only the last one is replaced.
			if (row.getUri().equals(item.getUri())) {
				deletedItem = row;
			}
		}
		// The matching row is re-appended at the end so it becomes the newest entry. Its image
		// file is deleted because the new item replaces it.
		if (deletedItem != null) {
			finalList.remove(deletedItem);
			finalList.add(item);

			// 기존 이미지파일 지우기
			PathManager.getInstance(CommApplication.sAppContext).deleteFile(deletedItem.getImagePath());
		}

		// 최종 갱신
		saveList(finalList);
	}

	/**
	 * 아이템 중복 확인
	 * @param eventUri
	 * @return 같은 URI의 아이템이 있으면 true
	 */
	private boolean findItem(String eventUri) {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "findItem()");
		// 기존 JSON데이터 불러오기
		ArrayList<PageLogData> finalList = getList();
		
		// 존재할 경우.
		for (PageLogData row : finalList) {
			String uri = row.getUri();
			if (!TextUtils.isEmpty(uri)) {
				if (uri.equals(eventUri)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 모든목록 삭제
	 */
	public void clearDatas() {
		Logger.getInstance().log(false, true, Log.DEBUG, TAG, TAG, "clearDatas()");

		SharedPreferences.Editor e = mPref.edit();
		// Stores "" rather than "[]". getList treats the resulting null parse as an empty list.
		e.putString(JSON_DATA_KEY, "");
		e.commit();

		// Observers are notified after the commit, so they read the cleared value.
		sendCallBack();

		// 모든 이미지파일 지우기
		PathManager.getInstance(CommApplication.sAppContext).deleteFiles();
	}

	public void printData() {
		String data = this.getData();
		DevLog.devLog("PageLog DB", data);
	}
}
