/*
 * Keeps a list of downloads saved in an XML index file and mirrors it in the shared
 * GlobalVariables.dlList, which an adapter shows in a ListView. onCreate builds a Handler, then
 * initDownload parses the index on a pool thread and posts MSG_INITIALIZE_OK so the handler binds
 * the adapter. A background loop started from onResume copies progress from each item's
 * stHttpStatus into the list fields, saves changed paths or sizes, and starts a waiting item when
 * a running one finishes. addItem, deleteItem and updateItem change the list and the XML held by
 * xml_modifier together under dlListLocker, so list index i and XML element i stay the same
 * download.
 */
package com.android.vgo4android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.HttpConnect.HttpConnectClient;
import com.android.HttpConnect.stHttpStatus;
import com.android.SimpleThreadPool.SimpleRunnable;
import com.android.SimpleThreadPool.SimpleThreadPool;
import com.android.Xml.XmlCreator;
import com.android.Xml.XmlModifier;
import com.android.vgo4android.traffic.Constant;
import com.android.vgo4android.traffic.TrafficService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Nearly all state is static, so the list, the XML modifier, the pool and the update loop outlive
 * any one instance of this screen and are reached through static calls; only the adapter and the
 * ListView belong to the instance.
 */
public class ActivityDownload extends BaseVgoActivity {
    /**
     * Message codes for handler; MSG_UPDATE_TASK_CANCELED and MSG_DOWNLOAD_LISTVIEW_CLICK fall to
     * the default branch here, and the click code is handed to the adapter as the code it sends
     * back.
     */
    public final static int MSG_INITIALIZE_OK = 1000;
    public final static int MSG_UPDATE_DOWNLOAD_LIST = 1001;
    public final static int MSG_UPDATE_TASK_CANCELED = 1002;
    public final static int MSG_DOWNLOAD_LISTVIEW_CLICK = 1003;
    public final static int MSG_DOWNLOAD_LIST_EDIT = 1004;                        //下載列表進入編輯狀態
    public final static int MSG_DOWNLOAD_LIST_EDIT_FINISH = 1005; //下載列表退出編輯狀態

    /**
     * Element names of the index file: an items root holding item elements, each with name, url,
     * path, size and status children, in the order addItem writes them.
     */
    private final static String TAG_ROOT = "items";
    private final static String TAG_ITEM = "item";
    private final static String TAG_TITLE = "name";
    private final static String TAG_URL = "url";
    private final static String TAG_PATH = "path";
    private final static String TAG_SIZE = "size";
    private final static String TAG_STATUS = "status";

    /**
     * Written back into a size element whose text is missing or not a number.
     */
    private final static String DEFAULT_SIZE = "0";
    private final static String DEFAULT_STATUS = "1";

    /**
     * Given to addItem as position, 0 inserts the new item at the head of both the list and the
     * XML.
     */
    public final static int default_add_item_position = 0;

    /**
     * Guards dlList and xml_modifier; every writer calls notifyAll on it after a change so threads
     * waiting on it (through getDownloadListLocker) wake up.
     */
    private static Object dlListLocker = new Object();
    /**
     * Static so pool threads and the update loop can post to it; it stays null until the first
     * onCreate, which is why those callers check for null.
     */
    public static Handler handler = null;
    /**
     * Set in onResume and cleared in onPause, so list refreshes from the update loop are skipped
     * while the screen is hidden.
     */
    private static boolean isShow = false; //頁面顯示狀態

    private ListView lvDownload;
    private VgoDownloadListItemAdapter adapter = null;

    /**
     * Created on first use and shared by the load task in initDownload and by every download
     * runnable, so loading is queued in the same pool as downloads.
     */
    private static SimpleThreadPool dlThreadPool;
    /**
     * Non-null once the status loop has been started, which makes startUpdateDownloadStatusThread
     * start the loop only once per process.
     */
    private static SimpleRunnable srUpdate = null;
    private static Thread threadUpdate = null;

    /**
     * Holds the parsed index used for writes; its root's content index must match the item's index
     * in dlList.
     */
    private static XmlModifier xml_modifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download);
        // The handler is assigned before initDownload, because initDownload captures the current
        // handler into its runnable as the target of the ready message.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INITIALIZE_OK:
                        // The adapter wraps the shared list itself, so changes made by other
                        // threads show after notifyDataSetChanged without copying.
                        adapter = new VgoDownloadListItemAdapter(ActivityDownload.this, GlobalVariables.dlList, handler, MSG_DOWNLOAD_LISTVIEW_CLICK);
                        lvDownload = (ListView) findViewById(R.id.lvDownload);
                        lvDownload.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Any touch hides btnBack in every visible row; returning false
                                // leaves the event to the ListView so scrolling and clicks still
                                // work.
                                for (int i = lvDownload.getFirstVisiblePosition(); i <= lvDownload.getLastVisiblePosition(); i++) {
                                    // child views are indexed relative to the first visible position
                                    lvDownload.getChildAt(i - lvDownload.getFirstVisiblePosition()).findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
                                }
                                return false;
                            }
                        });
                        lvDownload.setAdapter(adapter);
                        break;

                    case MSG_UPDATE_DOWNLOAD_LIST:
                        // Only refreshes while visible; onResume does one refresh to catch up on
                        // updates skipped meanwhile.
                        if (isShow)
                            adapter.notifyDataSetChanged();
                        break;

                    case MSG_DOWNLOAD_LIST_EDIT:
                        if (adapter != null)
                            adapter.setEditStatus(true);
                        break;

                    case MSG_DOWNLOAD_LIST_EDIT_FINISH:
                        if (adapter != null)
                            adapter.setEditStatus(false);
                        break;

                    default:
                        break;
                }
            }
        };
        // If the list is already loaded, initDownload queues nothing and this direct message binds
        // the adapter at once; if not, this message binds an adapter over the still-null list and
        // the loader's later message builds a new adapter over the loaded one.
        initDownload();
        handler.sendEmptyMessage(MSG_INITIALIZE_OK);
    }

    @Override
    public void onResume() {
        // Marks this screen as current for the traffic code, leaves video mode, asks the master
        // screen to leave download edit mode and makes sure the status loop runs before the list
        // is refreshed.
        Constant.currentActivity = this;
        TrafficService.getInstance().setInVideoMode(false);
        if (GlobalVariables.master_handler != null) {
            GlobalVariables.master_handler.sendEmptyMessage(ActivityMaster.MSG_DOWNLOAD_EDIT_FINISH);
        }

        startUpdateDownloadStatusThread();
        super.onResume();
        isShow = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        isShow = false;
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back does not finish this screen: it asks the master handler to switch to the home page
        // and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Message msg = new Message();
            msg.what = ActivityMaster.ACT_CHANGED;
            msg.obj = ActivityMaster.ACT_INDEX_HOME;
            GlobalVariables.master_handler.sendMessage(msg);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Does nothing once dlList is set; otherwise queues a task that, holding the lock, loads the
     * list, posts the ready message, then builds xml_modifier from the same file. The ready
     * message goes out before xml_modifier exists, so for a short time addItem and updateItem can
     * still return false. runBody reads the handler and message code given to the constructor back
     * as params[0] and params[1].
     */
    public static void initDownload() {
        SimpleRunnable srun;
        if (GlobalVariables.dlList == null) {
            srun = new SimpleRunnable(handler, ActivityDownload.MSG_INITIALIZE_OK) {
                @Override
                protected void runBody(Object... params) {
                    synchronized (dlListLocker) {
                        Handler h;
                        int iMsg;
                        h = (Handler) params[0];
                        iMsg = (Integer) params[1];
                        ActivityDownload.initDownloadList(GlobalConstants.DOWNLOAD_ITEM_DATAS_PATH);
                        if (h != null) {
                            h.sendEmptyMessage(iMsg);
                        }
                        if (xml_modifier == null) {
                            xml_modifier = new XmlModifier();
                            try {
                                xml_modifier.build(GlobalConstants.DOWNLOAD_ITEM_DATAS_PATH);
                            } catch (JDOMException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        dlListLocker.notifyAll();
                    }
                }
            };
            getDownloadThreadPool().execute(srun);
        }
    }

    /**
     * Reads the index, creating an empty one and reading again when none exists; if creation or
     * the second read fails, or parsing throws, the error is printed and dlList keeps its old
     * value.
     */
    public static void initDownloadList(String xmlPath) {
        Document doc = null;
        try {
            doc = getDownloadItemIndexDocument(xmlPath);
            if (doc == null) {
                if (!createDownloadItemIndexFile(xmlPath)) {
                    return;
                }
                doc = getDownloadItemIndexDocument(xmlPath);
                if (doc == null) {
                    return;
                }
            }
            GlobalVariables.dlList = getDownloadItemList(doc, xmlPath);
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty path or a missing file, which tells initDownloadList to
     * create the file; parsing is non-validating.
     */
    private static Document getDownloadItemIndexDocument(String asPath) throws JDOMException, IOException {
        Document document = null;
        if (asPath == null || "".equals(asPath)) {
            return document;
        }
        File f = new File(asPath);
        if (f.exists()) {
            SAXBuilder builder = new SAXBuilder(false);
            // external entities are never loaded
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every entity the file refers to resolves to empty input, so parsing never
                    // opens another file or URL.
                    return new InputSource(new StringReader(""));
                }
            });
            document = builder.build(f);
        }
        return document;
    }

    /**
     * Writes a document with only an empty items root in UTF-8; returns true only when every step
     * completed, and any exception leaves it false.
     */
    private static boolean createDownloadItemIndexFile(String asPath) {
        boolean ret = false;
        XmlCreator creator = new XmlCreator();
        try {
            // On first start the folder does not exist yet.
            new File(asPath).getParentFile().mkdirs();
            creator.startDocument(asPath, "UTF-8", true);
            creator.startTag(ActivityDownload.TAG_ROOT);
            creator.endTag(ActivityDownload.TAG_ROOT);
            creator.endDocument();
            ret = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds one item per content node of the root, casting each node to Element, so the root must
     * hold only item elements; text or whitespace between them would count in getContentSize and
     * fail the cast. Bad size or status values are repaired in the document, which is saved once
     * at the end if any repair was made.
     */
    @SuppressWarnings("unchecked")
    private static List<stVgoDownloadItem> getDownloadItemList(Document doc, String asPath) throws IOException {
        Element eRoot = doc.getRootElement();
        Element eItem = null;
        int dlItemCount = eRoot.getContentSize();
        List<stVgoDownloadItem> dlList = new ArrayList<stVgoDownloadItem>(dlItemCount);
        stVgoDownloadItem dlItem = null;
        boolean isModified = false;
        for (int i = 0; i < dlItemCount; i++) {
            dlItem = new stVgoDownloadItem();
            eItem = (Element) eRoot.getContent(i);
            dlItem.sTitle = eItem.getChildText(ActivityDownload.TAG_TITLE);
            dlItem.sUrl = eItem.getChildText(ActivityDownload.TAG_URL);
            dlItem.sPath = eItem.getChildText(ActivityDownload.TAG_PATH);
            try {
                // A missing size child gives null text, which Long.valueOf rejects with
                // NumberFormatException, so lSize keeps its default and the element text becomes
                // "0".
                dlItem.lSize = Long.valueOf(eItem.getChildText(ActivityDownload.TAG_SIZE));
            } catch (NumberFormatException e) {
                eItem.getChild(ActivityDownload.TAG_SIZE).setText(ActivityDownload.DEFAULT_SIZE);
                isModified = true;
            }
            // The downloaded byte count comes from the file on disk, with -1 read as 0. Example:
            // size 0 and a 500-byte file gives lGot 500 and lSize 500; an empty or missing file
            // falls back to path + ".dat", and if that holds 500 of 2000 bytes then lGot is 500,
            // lSize 2000 and the size element becomes "2000".
            if (dlItem.sPath != null && !"".equals(dlItem.sPath)) {
                dlItem.lGot = GlobalFunction.getInstance().getFileSize(dlItem.sPath);
                dlItem.lGot = (dlItem.lGot == -1) ? 0 : dlItem.lGot;
                if (dlItem.lGot > 0 && dlItem.lSize == 0) {
                    dlItem.lSize = dlItem.lGot;
                } else if (dlItem.lGot == 0) {
                    stHttpStatus status = new stHttpStatus();
                    if (GlobalFunction.getInstance().readDownloadDetail(dlItem.sPath + ".dat", status)) {
                        dlItem.lGot = status.lGot;
                        if (dlItem.lSize == 0) {
                            dlItem.lSize = status.lSize;
                            eItem.getChild(ActivityDownload.TAG_SIZE).setText(String.valueOf(dlItem.lSize));
                            isModified = true;
                        }
                    }
                }
            }
            dlItem.iProgress = GlobalFunction.getInstance().getProgress(dlItem.lGot, dlItem.lSize, 0);
            try {
                // Example: lGot 2000 and lSize 2000 mark the item finished whatever status was
                // saved, while 0 of 0 does not count as finished.
                if (dlItem.lGot == dlItem.lSize && dlItem.lSize > 0) {
                    dlItem.iStatus = VgoDownloadListItemAdapter.STATUS_FINISHED;
                } else {
                    dlItem.iStatus = Integer.valueOf(eItem.getChildText(ActivityDownload.TAG_STATUS));
                    // downloading or waiting items are reset to stopped
                    if (dlItem.iStatus == VgoDownloadListItemAdapter.STATUS_DOWNLOADING ||
                            dlItem.iStatus == VgoDownloadListItemAdapter.STATUS_WAITING) {
                        dlItem.iStatus = VgoDownloadListItemAdapter.STATUS_PAUSED;
                    }
                }
            } catch (NumberFormatException e) {
                // A missing or non-numeric status is rebuilt by the same finished rule, otherwise
                // paused, and written back to the document.
                if (dlItem.lGot == dlItem.lSize && dlItem.lSize > 0) {
                    dlItem.iStatus = VgoDownloadListItemAdapter.STATUS_FINISHED;
                } else {
                    dlItem.iStatus = VgoDownloadListItemAdapter.STATUS_PAUSED;
                }
                eItem.getChild(ActivityDownload.TAG_STATUS).setText(String.valueOf(dlItem.iStatus));
                isModified = true;
            }
            dlList.add(dlItem);
        }

        // The whole document is rewritten only after a repair; initDownload builds xml_modifier
        // after this, so the modifier reads the repaired file.
        if (isModified) {
            XMLOutputter output = new XMLOutputter();
            FileOutputStream osFile = new FileOutputStream(asPath);
            try {
                output.output(doc, osFile);
            } finally {
                osFile.close();
            }
        }
        return dlList;
    }


    /**
     * Linear match on sUrl; false while the list is not loaded, and every item must have a
     * non-null sUrl.
     */
    public static boolean isExists(String sUrl) {
        if (GlobalVariables.dlList != null) {
            for (int i = 0, dlSize = GlobalVariables.dlList.size(); i < dlSize; i++) {
                if (GlobalVariables.dlList.get(i).sUrl.equals(sUrl)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same search as isExists but returns the first matching item and skips null entries.
     */
    public static stVgoDownloadItem getRepeatedItem(String sUrl) {
        stVgoDownloadItem item = null;
        if (GlobalVariables.dlList != null) {
            for (int i = 0, dlSize = GlobalVariables.dlList.size(); i < dlSize; i++) {
                item = GlobalVariables.dlList.get(i);
                if (item == null) {
                    continue;
                }
                if (GlobalVariables.dlList.get(i).sUrl.equals(sUrl)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Builds the item element in the same child order getDownloadItemList reads. A negative
     * position appends and any other inserts at that index, and the list is changed the same way
     * only after the XML insert succeeds, which keeps indices aligned. Returns false when the
     * modifier is not built yet or the item is null.
     */
    public static boolean addItem(stVgoDownloadItem item, int position) throws IOException {
        boolean ret = false;
        synchronized (dlListLocker) {
            if (xml_modifier != null && item != null) {
                Element eItem = new Element(ActivityDownload.TAG_ITEM);
                Element eTitle = new Element(ActivityDownload.TAG_TITLE);
                eTitle.setText(item.sTitle);
                eItem.addContent(eTitle);
                Element eUrl = new Element(ActivityDownload.TAG_URL);
                eUrl.setText(item.sUrl);
                eItem.addContent(eUrl);
                Element ePath = new Element(ActivityDownload.TAG_PATH);
                ePath.setText(item.sPath);
                eItem.addContent(ePath);
                Element eSize = new Element(ActivityDownload.TAG_SIZE);
                eSize.setText(String.valueOf(item.lSize));
                eItem.addContent(eSize);
                Element eStatus = new Element(ActivityDownload.TAG_STATUS);
                eStatus.setText(String.valueOf(item.iStatus));
                eItem.addContent(eStatus);
                if (position < 0) {
                    ret = xml_modifier.addElement(null, eItem);
                } else {
                    ret = xml_modifier.addElement(null, position, eItem);
                }
                if (ret) {
                    xml_modifier.save();
                    if (position < 0) {
                        GlobalVariables.dlList.add(item);
                    } else {
                        GlobalVariables.dlList.add(position, item);
                    }
                }
                dlListLocker.notifyAll();
            }
        }
        return ret;
    }

    /**
     * Counts items marked downloading; it reads the list without taking the lock.
     */
    public static int getDownloadingTaskCount() {
        int count = 0;
        if (GlobalVariables.dlList != null) {
            for (int i = 0; i < GlobalVariables.dlList.size(); i++) {
                if (GlobalVariables.dlList.get(i).iStatus == VgoDownloadListItemAdapter.STATUS_DOWNLOADING) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Below the limit, resets the item's HTTP status to ready, keeps the new runnable on the item
     * and queues it, then marks the item downloading and returns true. At the limit the item is
     * only marked waiting, and updateDownloadListStatus starts it later.
     */
    public static boolean startItem(stVgoDownloadItem item) throws IOException {
        boolean ret = false;
        if (item == null) {
            return ret;
        }
        // only one download runs at a time, the rest wait
        if (getDownloadingTaskCount() < GlobalConstants.MAX_DOWNLOAD_TASK_COUNT) {
            if (item.stStatus == null) {
                item.stStatus = new stHttpStatus();
            }
            item.stStatus.iStatus = stHttpStatus.STATUS_READY;
            SimpleDownloadRunnable sdr = new SimpleDownloadRunnable(item);
            item.srun = sdr;
            ActivityDownload.getDownloadThreadPool().execute(sdr);
            item.iStatus = VgoDownloadListItemAdapter.STATUS_DOWNLOADING;
            ret = true;
        } else {
            item.iStatus = VgoDownloadListItemAdapter.STATUS_WAITING;
        }
        if (handler != null) {
            handler.sendEmptyMessage(ActivityDownload.MSG_UPDATE_DOWNLOAD_LIST);
        }
        return ret;
    }

    /**
     * The loop sleeps, polls the list and posts a refresh when anything changed, until the
     * runnable's isCanceled flag is set; an interrupted sleep is printed and the loop goes on.
     * When it ends it posts MSG_UPDATE_TASK_CANCELED.
     */
    public static void startUpdateDownloadStatusThread() {
        if (srUpdate == null) {
            srUpdate = new SimpleRunnable() {
                @Override
                protected void runBody(Object... params) {
                    boolean needUpdate;
                    while (!isCanceled) {
                        try {
                            Thread.sleep(GlobalConstants.DOWNLOAD_LIST_FRESH_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        needUpdate = ActivityDownload.updateDownloadListStatus();
                        if (needUpdate && ActivityDownload.handler != null) {
                            ActivityDownload.handler.sendEmptyMessage(ActivityDownload.MSG_UPDATE_DOWNLOAD_LIST);
                        }
                    }
                    if (ActivityDownload.handler != null) {
                        ActivityDownload.handler.sendEmptyMessage(ActivityDownload.MSG_UPDATE_TASK_CANCELED);
                    }
                }
            };
            threadUpdate = new Thread(srUpdate);
            threadUpdate.start();
        }
    }

    /**
     * Sets the stop code so a running download ends, removes the item at the same index from the
     * list and the XML and saves, then deletes the file and its .tmp and .dat companions; all of
     * this happens under the lock.
     */
    public static void deleteItem(stVgoDownloadItem item) throws IOException {
        if (item != null) {
            synchronized (dlListLocker) {
                if (item.stStatus != null) {
                    item.stStatus.iCtrlCode = HttpConnectClient.CTRL_STOP;
                }
                int position = GlobalVariables.dlList.indexOf(item);
                if (position != -1) {
                    GlobalVariables.dlList.remove(position);
                    if (ActivityDownload.xml_modifier != null) {
                        ActivityDownload.xml_modifier.delElement(null, position);
                        ActivityDownload.xml_modifier.save();
                    }
                }
                if (item.sPath != null && !"".equals(item.sPath)) {
                    File f = new File(item.sPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    f = new File(item.sPath + ".tmp");
                    if (f.exists()) {
                        f.delete();
                    }
                    f = new File(item.sPath + ".dat");
                    if (f.exists()) {
                        f.delete();
                    }
                }
                dlListLocker.notifyAll();
            }
        }
    }

    /**
     * Finds the XML element by the item's list index and rewrites name, url, path and size but not
     * status, then saves. Returns false when the modifier is not built or saving fails. The lock
     * is reentrant, so updateDownloadListStatus can call this while holding it.
     */
    public static boolean updateItem(stVgoDownloadItem item) {
        boolean ret = false;
        if (xml_modifier != null) {
            synchronized (dlListLocker) {
                int position = GlobalVariables.dlList.indexOf(item);
                Element eItem = (Element) xml_modifier.getRootElement().getContent(position);
                xml_modifier.setElement(eItem, ActivityDownload.TAG_TITLE, item.sTitle);
                xml_modifier.setElement(eItem, ActivityDownload.TAG_URL, item.sUrl);
                xml_modifier.setElement(eItem, ActivityDownload.TAG_PATH, item.sPath);
                xml_modifier.setElement(eItem, ActivityDownload.TAG_SIZE, String.valueOf(item.lSize));
                try {
                    xml_modifier.save();
                    ret = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = false;
                }
                dlListLocker.notifyAll();
            }
        }

        return ret;
    }

    /**
     * Created on first call with arguments 1, 1 and 0; the check is not synchronized.
     */
    public static SimpleThreadPool getDownloadThreadPool() {
        if (dlThreadPool == null) {
            dlThreadPool = new SimpleThreadPool(1, 1, 0);
        }
        return dlThreadPool;
    }

    /**
     * For each item with an HTTP status, copies progress when the byte count moved, saves a newly
     * known path or a changed size, and maps the HTTP status to a list status. Returns true when
     * anything shown in the list changed.
     */
    public static boolean updateDownloadListStatus() {
        boolean ret = false;
        if (GlobalVariables.dlList == null || GlobalVariables.dlList.size() == 0) {
            return ret;
        }
        synchronized (dlListLocker) {
            for (int i = 0; i < GlobalVariables.dlList.size(); i++) {
                stVgoDownloadItem item = GlobalVariables.dlList.get(i);
                if (item == null || item.stStatus == null) {
                    continue;
                }
                if (item.lGot != item.stStatus.lGot) {
                    item.lGot = item.stStatus.lGot;
                    item.lSize = item.stStatus.lSize;
                    item.lSpeed = item.stStatus.lSpeed;
                    item.iProgress = GlobalFunction.getInstance().getProgress(item.lGot, item.lSize, 1);
                    ret = true;
                }
                // && binds tighter than ||, so this is true when the path is newly known or the
                // size differs; if saving fails the path is cleared so the next poll tries again.
                if ((item.sPath == null || "".equals(item.sPath)) && (item.stStatus.sPath != null && !"".equals(item.stStatus.sPath)) || item.lSize != item.stStatus.lSize) {
                    item.sPath = item.stStatus.sPath;
                    if (!updateItem(item)) {
                        item.sPath = null;
                    }
                }
                int t_status = tranStatus2VgoDlListstatus(item.stStatus.iStatus);

                // Example: an item marked downloading whose HTTP status is now finished becomes
                // finished first, which lowers getDownloadingTaskCount so startItem can launch the
                // first waiting item from the head of the list.
                if (item.iStatus != t_status) {
                    Log.d("download", "1 old status  " + item.iStatus);

                    // a finished download starts the next waiting task
                    if (item.iStatus == VgoDownloadListItemAdapter.STATUS_DOWNLOADING) {
                        Log.d("download", "2");
                        if (t_status == VgoDownloadListItemAdapter.STATUS_FINISHED) {
                            Log.d("download", "3");
                            item.iStatus = t_status;
                            stVgoDownloadItem t_item = getOneWaitTask(true);
                            if (t_item != null) {
                                Log.d("download", "31");
                                try {
                                    startItem(t_item);
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
                    // While the control code is pause or stop, the list status set by the pause or
                    // stop action is kept rather than overwritten by the HTTP status.
                    if (item.stStatus.iCtrlCode != HttpConnectClient.CTRL_PAUSE && item.stStatus.iCtrlCode != HttpConnectClient.CTRL_STOP) {
                        Log.d("download", "4 new status  " + t_status);
                        item.iStatus = t_status;
                        ret = true;
                    }
                }
            }
            dlListLocker.notifyAll();
        }
        return ret;
    }

    /**
     * Pause and error both map to paused, automatic finish maps to finished, and any other code
     * counts as downloading.
     */
    public static int tranStatus2VgoDlListstatus(int iHttpStatus) {
        int i = VgoDownloadListItemAdapter.STATUS_DOWNLOADING;
        switch (iHttpStatus) {
            case stHttpStatus.STATUS_PAUSE:
                i = VgoDownloadListItemAdapter.STATUS_PAUSED;
                break;
            case stHttpStatus.STATUS_FINISHED_AUTO:
                i = VgoDownloadListItemAdapter.STATUS_FINISHED;
                break;
            case stHttpStatus.STATUS_FINISHED_ERROR:
                i = VgoDownloadListItemAdapter.STATUS_PAUSED;
                break;
            default:
                break;
        }
        return i;
    }

    /**
     * Lets other classes synchronize or wait on the same monitor that guards the list and the XML.
     */
    public static Object getDownloadListLocker() {
        return dlListLocker;
    }

    /**
     * Returns the first waiting item counted from the head or from the tail, or null when none
     * waits; dlList must already be loaded.
     */
    public static stVgoDownloadItem getOneWaitTask(boolean fromHead) {
        if (fromHead) {
            for (int i = 0; i < GlobalVariables.dlList.size(); i++) {
                stVgoDownloadItem item = GlobalVariables.dlList.get(i);
                if (item.iStatus == VgoDownloadListItemAdapter.STATUS_WAITING) {
                    return item;
                }
            }
        } else {
            for (int i = GlobalVariables.dlList.size() - 1; i >= 0; i--) {
                stVgoDownloadItem item = GlobalVariables.dlList.get(i);
                if (item.iStatus == VgoDownloadListItemAdapter.STATUS_WAITING) {
                    return item;
                }
            }
        }
        return null;
    }
}
