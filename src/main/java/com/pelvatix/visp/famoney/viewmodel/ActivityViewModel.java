/*
 * Keeps the activity feed for the signed-in parent or child. It clears the observers of the
 * WebSocketMessagingService singleton and registers itself, sends chat and paged query JSON
 * through that service, and turns pushed payloads into display items. Each payload goes to update,
 * where Gson reads it both as a WrapperResponse and as a single ActivityFeed. Query replies
 * collect raw items in activityFeedList, which processQueryWSResponse merges; live items go under
 * a Today or date header, and command items replace or delete entries by id. The shared state is
 * mMessageList, a newest-first list of date headers and items that is posted through mMessages
 * after each change, while live items also post account, task or profile refresh flags. Each
 * payload also reports a new last-viewed time over REST, and that time later decides which query
 * items count as new.
 */
package com.pelvatix.visp.famoney.viewmodel;

import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.pelvatix.visp.famoney.R;
import com.pelvatix.visp.famoney.TeenApplication;
import com.pelvatix.visp.famoney.api.RestClient;
import com.pelvatix.visp.famoney.error.ApiCallback;
import com.pelvatix.visp.famoney.error.NMError;
import com.pelvatix.visp.famoney.model.ActivityFeed;
import com.pelvatix.visp.famoney.model.ActivityFeedStatus;
import com.pelvatix.visp.famoney.model.ActivityMessageType;
import com.pelvatix.visp.famoney.model.FeedItemMessageType;
import com.pelvatix.visp.famoney.model.Metadata;
import com.pelvatix.visp.famoney.model.ParentProfile;
import com.pelvatix.visp.famoney.model.WrapperResponse;
import com.pelvatix.visp.famoney.utils.Commons;
import com.pelvatix.visp.famoney.utils.HelperFunctions;
import com.pelvatix.visp.famoney.utils.NicoPrefs;
import com.pelvatix.visp.famoney.utils.UiHelper;
import com.pelvatix.visp.famoney.ws.WSEvent;
import com.pelvatix.visp.famoney.ws.WSEventType;
import com.pelvatix.visp.famoney.ws.WebSocketMessagingService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

/**
 * update takes three kinds of argument: a WSEvent for connection changes, null, or any other
 * object whose toString is parsed as JSON. Feed results and flags are published with postValue, so
 * observers get them later on the main thread, not during the call; only the response holder uses
 * setValue.
 */
public class ActivityViewModel extends ViewModel implements Observer {

    /**
     * Replaced from the WrapperResponse of every non-event payload, including live items and
     * commands, so it reflects the last payload of any kind rather than the last query page.
     */
    public Metadata metadata;
    /**
     * setMessageList posts mMessageList itself, not a copy, so observers hold the same list object
     * that later inserts, removals and onCleared change in place.
     */
    private MutableLiveData<List<ActivityFeed>> mMessages = new MutableLiveData<>();
    /**
     * Written only through setResponse with setValue, which LiveData allows only on the main
     * thread; getResponse returns null until something has been set.
     */
    private MutableLiveData<WrapperResponse<ActivityFeed>> response = new MutableLiveData<>();
    /**
     * These three refresh holders are created here and never set to null, so the null branches in
     * their getters do not run and the false those branches post is never sent; observers see no
     * value until a processor posts true, and nothing in this class posts false afterwards.
     */
    private MutableLiveData<Boolean> mIsAccountRefreshedRequired = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsTaskRefreshedRequired = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsProfileRefreshedRequired = new MutableLiveData<>();
    /**
     * Carries connection events forwarded from update, plus the CHAT_ERROR and QUERY_ERROR events
     * built from ERROR payloads.
     */
    private MutableLiveData<WSEvent> mWSEvent = new MutableLiveData<>();
    /**
     * Stays null until the first query has been processed; update relies on that null to turn a
     * disconnect into ERROR, and processQueryWSResponse later posts HAS_DATA or NO_DATA.
     */
    private MutableLiveData<ActivityFeedStatus> mLastStatus = new MutableLiveData<>();
    /**
     * Holds the last live item placed by update, or null after markMessageRead, so observers must
     * accept a null value.
     */
    private MutableLiveData<ActivityFeed> mNewMessage = new MutableLiveData<>();
    private boolean isMessageReceived = false;
    /**
     * Display list, newest first: each day's items follow a HEADER entry whose text is either the
     * R.string.today value or a weekday, month abbreviation and day, with the year added for other
     * years. Code below finds headers by that text, by ActivityFeed equality and by position, so
     * header text must be built the same way everywhere or lookups miss and duplicate headers
     * appear.
     */
    private List<ActivityFeed> mMessageList = new ArrayList<>();
    /**
     * Fixed once in initInfo; every processor branches on it to choose parent or child wording,
     * icons and whether a child profile is looked up.
     */
    private boolean isParentLoggedIn = false;
    /**
     * Shared between processors: most of them overwrite it with the recipient child's first name
     * just before formatting, so text built without a fresh lookup uses whatever name the last
     * lookup left behind.
     */
    private String mChildName = "";
    private boolean isTodayHeaderAdded = false;
    /**
     * The moment the feed was last viewed; processQueryWSResponse marks items at least 9 s after
     * it as new, and while it is null no query item is marked.
     */
    private DateTime mLastViewedTime;
    /**
     * Avatar URLs copied onto chat items, and the child one onto parent-side COMPLETED task items;
     * each stays null when the profile has no thumbnail.
     */
    private String mParentImageURL;
    private String mChildImageURL;
    /**
     * Screen selection state kept here so it lasts as long as the ViewModel; no method in this
     * class reads filter, mFamilySelectionPosition or mChildFiltered.
     */
    private String filter = "";
    private int mFamilySelectionPosition = 0;
    private ParentProfile mChildFiltered;
    /**
     * Raw items from the result array of every payload, appended across pages;
     * processQueryWSResponse sorts and walks all of them each time, and only sendQuery with
     * isCalledFirst, refreshActivityFeed and onCleared empty it.
     */
    private List<ActivityFeed> activityFeedList = new ArrayList<>();

    /**
     * deleteObservers drops every observer of the singleton, an earlier instance of this class
     * included, so only the newest ViewModel gets update calls; addObserver has to follow it or
     * this instance would be dropped as well.
     */
    public ActivityViewModel() {
        WebSocketMessagingService.getInstance().deleteObservers();
        WebSocketMessagingService.getInstance().addObserver(this);
        // Role, names, avatars and last-viewed time are read once here; later changes to the
        // stored profile reach this instance only for the last-viewed time, through updateProfile.
        initInfo();
    }

    /**
     * Counts every entry, date headers included, not just messages.
     */
    public int getCurrentMessageListSize() {
        return mMessageList.size();
    }

    private void initInfo() {
        // Both branches read the same stored profile; in the child branch it is the child's own
        // profile, so the parent avatar has to come from its parent reference and mChildName stays
        // empty until a processor fills it.
        if (NicoPrefs.isLoggedAsParent()) {
            isParentLoggedIn = true;
            ParentProfile parentProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (parentProfile != null) {
                if (parentProfile.getMImageThumbnail() != null) {
                    mParentImageURL = parentProfile.getMImageThumbnail();
                }

                if (parentProfile.getChildren() != null
                        && parentProfile.getChildren().size() > 0) {
                    ParentProfile child = parentProfile.getChildren().get(0); // Get the First one at INIT
                    if (child.getMImageThumbnail() != null)
                        mChildImageURL = child.getMImageThumbnail();

                    mChildName = child.getFirstname();
                    if (!TextUtils.isEmpty(mChildName)) {
                        // Upper-cases only the first character, so a stored name sam becomes Sam;
                        // names assigned later by the processors are used exactly as stored.
                        mChildName =
                                mChildName.substring(0, 1).toUpperCase() + mChildName.substring(1);
                    }
                }
                // Runs whether or not the parent has children, so the last-viewed time is loaded
                // for any stored profile.
                initFeedLastViewedAt(parentProfile);
            }
        } else {

            ParentProfile childProfile = NicoPrefs.getCurrentLoggedInParentProfile();
            if (childProfile != null) {
                if (childProfile.getMImageThumbnail() != null)
                    mChildImageURL = childProfile.getMImageThumbnail();

                // The parent avatar is taken only when the reference has a non-empty image id, and
                // the thumbnail URL, not the id, is what gets stored.
                if (childProfile.getParentProfileReference() != null
                        && !TextUtils.isEmpty(childProfile.getParentProfileReference().getImageId())) {
                    mParentImageURL = childProfile.getParentProfileReference().getMImageThumbnail();
                }
                initFeedLastViewedAt(childProfile);
            }
        }
    }

    private void initFeedLastViewedAt(ParentProfile user) {
        if (user != null) {
            String feedLastViewedAt = user.getFeedLastViewedAt();
            if (!TextUtils.isEmpty(feedLastViewedAt)) {
                try {
                    // A value Commons.DATE_FORMAT cannot parse throws, the exception is swallowed,
                    // and mLastViewedTime keeps its old value, null at construction, which turns
                    // off new-item marking for query pages.
                    Date parsed = Commons.DATE_FORMAT.parse(feedLastViewedAt);
                    mLastViewedTime = new DateTime(parsed.getTime());
                    Timber.d("LAST VIEWED" + mLastViewedTime);
                } catch (Exception ex) {
                }

            }
        }
    }

    public MutableLiveData<ActivityFeed> onNewMessageReceived() {
        // The field is set at declaration and never cleared, so every call returns that same
        // instance for all observers.
        if (mNewMessage == null) {
            mNewMessage = new MutableLiveData<>();
        }
        return mNewMessage;
    }

    public void markMessageRead() {
        if (mNewMessage != null) {
            // Posts null rather than resetting a flag, so the next delivery to observers of
            // onNewMessageReceived is a null item.
            mNewMessage.postValue(null);
        }
    }

    public MutableLiveData<WSEvent> onWSEvent() {
        if (mWSEvent == null) {
            mWSEvent = new MutableLiveData<>();
        }
        return mWSEvent;
    }

    public MutableLiveData<ActivityFeedStatus> onActivityFeedLastStatus() {
        return mLastStatus;
    }

    public MutableLiveData<Boolean> mIsAccountRefreshedRequired() {

        if (mIsAccountRefreshedRequired == null) {
            mIsAccountRefreshedRequired = new MutableLiveData<>();
            mIsAccountRefreshedRequired.postValue(false);
        }

        return mIsAccountRefreshedRequired;
    }

    public MutableLiveData<Boolean> mIsTaskRefreshedRequired() {

        if (mIsTaskRefreshedRequired == null) {
            mIsTaskRefreshedRequired = new MutableLiveData<>();
            mIsTaskRefreshedRequired.postValue(false);
        }

        return mIsTaskRefreshedRequired;
    }

    /**
     * @return a value that suppose to be updated when a profile data is updated
     */
    public MutableLiveData<Boolean> mIsProfileRefreshedRequired() {

        if (mIsProfileRefreshedRequired == null) {
            mIsProfileRefreshedRequired = new MutableLiveData<>();
            mIsProfileRefreshedRequired.postValue(false);
        }

        return mIsProfileRefreshedRequired;
    }

    public LiveData<List<ActivityFeed>> getMessages() {
        // Exposed as LiveData so callers can observe but not post; the list inside is still the
        // mutable mMessageList.
        return mMessages;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Without this the singleton would keep calling update on a cleared ViewModel and keep it
        // reachable.
        WebSocketMessagingService.getInstance().deleteObserver(this);
        // Clearing in place also empties the list object that observers last received through
        // mMessages.
        activityFeedList.clear();
        mMessageList.clear();
        Timber.d("ActivityViewModel freeing up.");
    }

    /**
     * Send Chat Message
     */
    public void sendMessage(String message, String recipientId) {
        // Backslashes are doubled before quotes are escaped; the other order would double the
        // backslash just placed before each quote. Example: the text say "hi" \o/ ends up as say
        // \"hi\" \\o/ inside the JSON string. A null message throws NullPointerException at the
        // first contains call.
        if (message.contains("\\")) {
            message = message.replace("\\", "\\\\");
        }
        if (message.contains("\"")) {
            message = message.replace("\"", "\\\"");
        }
        // Newline, carriage return and tab become their two-character JSON escapes so the text
        // stays one JSON string; String.format below adds no escaping of its own.
        message = message.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
        // Builds {"type" : "chat", "recipientId": "<id>", "content" : { "message":"<text>"}} by
        // plain text substitution and hands it to the socket service; the reply, if any, comes
        // back through update.
        String msg = String.format("{\"type\" : \"chat\", \"recipientId\": \"%s\", \"content\" "
                + ": { \"message\":\"%s\"}}", recipientId, message);
        WebSocketMessagingService.getInstance().sendMessage(msg);
    }

    public void sendQuery(String recipientId, String filterType, int pageNumber, int pageLimit,
                          Boolean isCalledFirst) {
        // A first page clears both lists so the reply rebuilds the feed from scratch; the Boolean
        // is unboxed here, so passing null throws NullPointerException.
        if (isCalledFirst) {
            activityFeedList.clear();
            mMessageList.clear();
        }
        // Drops a trailing Load more placeholder, matched by display text ignoring case, so the
        // next page's items are not listed after it; nothing in this class adds that placeholder
        // back.
        if (!mMessageList.isEmpty() && mMessageList.get(mMessageList.size() - 1)
                .getDisplayMessage().equalsIgnoreCase("Load more")) {
            mMessageList.remove(mMessageList.size() - 1);
        }
        // pageNumber and pageLimit go in as JSON numbers through %d, the rest as quoted strings.
        // Example: recipient r1, type all, page 2, limit 20 gives ..."params": { "type": "all",
        // "pageNumber": 2, "pageLimit": 20}...
        String msg = String.format("{\"type\" : \"query\", \"recipientId\": \"%s\", \"content\" "
                + ": { \"params\": { \"type\": \"%s\", "
                + "\"pageNumber\": %d, \"pageLimit\": %d}}}", recipientId, filterType, pageNumber,
                pageLimit);
        WebSocketMessagingService.getInstance().sendMessage(msg);
    }

    public void refreshActivityFeed(String recipientId, String filterType, int pageNumber,
                                    int pageLimit) {
        // Unlike sendQuery this clears both lists every time, so no Load more entry is left to
        // remove and the reply is merged into an empty feed.
        activityFeedList.clear();
        mMessageList.clear();
        String msg = String.format("{\"type\" : \"query\", \"recipientId\": \"%s\", \"content\" "
                        + ": { \"params\": { \"type\": \"%s\", \"pageNumber\": "
                        + "%d, \"pageLimit\": %d}}}", recipientId, filterType, pageNumber,
                pageLimit);
        WebSocketMessagingService.getInstance().sendMessage(msg);
    }

    public void setResponse(WrapperResponse<ActivityFeed> res) {
        // Needs the main thread because of setValue; the value is not read by any other method
        // here.
        response.setValue(res);
    }

    public WrapperResponse<ActivityFeed> getResponse() {
        return response.getValue();
    }

    public static List<ActivityFeed> getObjectList(String json, Class<ActivityFeed> objectClass) {

        // Returns whatever was bound before a failure, so a payload with no result array, or one
        // with a bad element, yields an empty or partial list instead of an exception.
        List<ActivityFeed> data = new ArrayList<>();

        try {

            Gson gson = new Gson();
            // Invalid JSON throws JsonSyntaxException and a root that is not an object throws
            // IllegalStateException; a missing result member makes getAsJsonArray return null and
            // the loop throw NullPointerException. All three are caught below.
            JsonArray mainNode = new JsonParser().parse(json).getAsJsonObject()
                    .getAsJsonArray("result");

            for (JsonElement jsonElement : mainNode) {
                // Elements are bound one by one, so a bad element stops the loop there while
                // earlier items are kept.
                data.add(gson.fromJson(jsonElement, objectClass));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null argument only republishes the current list.
        if (arg != null) {
            if (arg instanceof WSEvent) {
                WSEvent event = (WSEvent) arg;
                // A disconnect becomes ERROR only while no status exists yet, so a feed already
                // marked HAS_DATA or NO_DATA keeps that status; the event itself is forwarded
                // either way.
                if (event.getEvent() == WSEventType.DISCONNECTED
                        && mLastStatus.getValue() == null) {
                    mLastStatus.postValue(ActivityFeedStatus.ERROR);
                }
                mWSEvent.postValue(event);
            } else {
                Gson gson = new Gson();
                try {
                    // Called for every non-event payload, query pages, live items and commands
                    // alike, before any parsing; the REST call is asynchronous and mLastViewedTime
                    // changes only in its success callback.
                    updateFeedtLastViewed();
                    WrapperResponse<ActivityFeed> response =
                            gson.fromJson(arg.toString(), WrapperResponse.class);
                    // Only the metadata is kept from this binding; the result items are read again
                    // by getObjectList.
                    metadata = response.getMetadata();
                    // Appends for every payload type; a live item that carries no result array
                    // adds nothing, as getObjectList then returns an empty list.
                    this.activityFeedList.addAll(getObjectList(arg.toString(), ActivityFeed.class));

                    // The same text is bound a second time as one ActivityFeed to read its
                    // top-level type, subType and content.
                    ActivityFeed activityFeed =
                            gson.fromJson(arg.toString(), ActivityFeed.class);
                    if (activityFeed != null) {
                        // The type is upper-cased and mapped to ActivityMessageType. An unknown
                        // name throws IllegalArgumentException, which lands in the catch below.
                        // The default label is placed first, but it still matches only the types
                        // that have no case of their own, such as chat, task, card and transaction
                        // items pushed live.
                        switch (ActivityMessageType.valueOf(activityFeed.getType().toUpperCase(Locale.ROOT))) {
                            default:
                                if (this.mMessageList.size() == 0) {
                                    isMessageReceived = true;
                                }
                                // fromQuery false makes TASK and TRANSACTION items also post their
                                // refresh flags.
                                ActivityFeed transformedFeedItem =
                                        getTransformedFeedItem(activityFeed, false);
                                // An item with no display form is skipped, as a query skips it.
                                if (transformedFeedItem == null) break;
                                // Stays marked new until markMessageListItemAsRead clears it.
                                transformedFeedItem.setIsNew(true);

                                Date lastMsgDate = null;
                                // Header text is the weekday, the month abbreviation and the day,
                                // with no year, in US English as the query path writes it. It must
                                // equal existing header text exactly for indexOf and the Today check
                                // to match.
                                SimpleDateFormat dateFormat =
                                        new SimpleDateFormat("EEEE, MMM d", Locale.US);
                                // The local day string from getLocalDateFromUtcDate is parsed as
                                // yyyy-MM-dd, so parsed is local midnight of the item's day and
                                // can be compared with header dates, which also carry no time.
                                SimpleDateFormat posparser =
                                        new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                try {
                                    Date parsed = posparser.parse(
                                            UiHelper.getLocalDateFromUtcDate(
                                                    transformedFeedItem.getTimestamp()));

                                    boolean newLogicTodayImplemented = false;
                                    long msgTimeTs =
                                            UiHelper.getTimeFromString(transformedFeedItem.getTimestamp());

                                    // A live item from today goes straight under the Today header
                                    // at index 1 when the list has entries. Example: [weekday
                                    // header, a] plus an item from today becomes [Today, item,
                                    // weekday header, a]; if Today is already first, the item
                                    // simply takes index 1. An empty list skips this branch and
                                    // gets a weekday header below instead.
                                    if (DateUtils.isToday(msgTimeTs)) {
                                        if (mMessageList != null && !mMessageList.isEmpty()) {
                                            if (!mMessageList.get(0).getDisplayMessage().equals(
                                                    TeenApplication.getAppContext().getString(R.string.today))) {
                                                this.mMessageList.add(0,
                                                        UiHelper.getHeaderFeedItem(
                                                                TeenApplication.getAppContext()
                                                                        .getString(R.string.today)));
                                            }
                                            this.mMessageList.add(1, transformedFeedItem);
                                            newLogicTodayImplemented = true;
                                        }
                                    }

                                    if (!newLogicTodayImplemented) {

                                        String headerFeedItemText =
                                                dateFormat.format(parsed);
                                        // indexOf finds the day's header only if ActivityFeed
                                        // equality treats two header items with the same text as
                                        // equal; -1 means that day has no header yet.
                                        int headerFeedItemIndex = this.mMessageList.indexOf(
                                                UiHelper.getHeaderFeedItem(headerFeedItemText));

                                        if (headerFeedItemIndex == -1) {

                                            // Headers are scanned newest first, Today skipped, for
                                            // the first one dated before the item, so the new
                                            // day's header lands just above the next older day.
                                            for (ActivityFeed feedItem : this.mMessageList) {
                                                if (feedItem.getMessageType()
                                                        .equals(FeedItemMessageType.HEADER)
                                                        && !feedItem.getDisplayMessage().equals(
                                                        TeenApplication.getAppContext().getString(R.string.today))) {

                                                    Calendar now = Calendar.getInstance();
                                                    int year = now.get(Calendar.YEAR);

                                                    // Header text carries no year, so parse yields a
                                                    // date in the epoch year and the current year is set
                                                    // in its place; DateFormat.parse ignores trailing
                                                    // text, so a header that ends in a year parses here
                                                    // too, with that year replaced. A header that does
                                                    // not parse throws ParseException, which skips the
                                                    // insert and the mNewMessage post.
                                                    lastMsgDate =
                                                            dateFormat.parse(
                                                                    feedItem.getDisplayMessage());
                                                    now.setTime(lastMsgDate);
                                                    now.set(Calendar.YEAR, year);
                                                    lastMsgDate = now.getTime();

                                                    // Both sides are local midnights, so a positive
                                                    // difference means the header's day is strictly
                                                    // earlier. Example: headers for two and five days
                                                    // ago and an item from four days ago: the first
                                                    // header is later, the second earlier, so the second
                                                    // header's index is where the new header and item
                                                    // go.
                                                    if (parsed.getTime()
                                                            - lastMsgDate.getTime() > 0) {
                                                        headerFeedItemIndex = this.mMessageList.indexOf(
                                                                UiHelper.getHeaderFeedItem(
                                                                        feedItem.getDisplayMessage()));
                                                        break;
                                                    }
                                                }
                                            }

                                            // An empty list takes the item under its own header.
                                            // When the list has headers but none older, the item is
                                            // not added. It still reaches observers through
                                            // mNewMessage below.
                                            if (headerFeedItemIndex == -1 && this.mMessageList.isEmpty()) {
                                                headerFeedItemIndex = 0;
                                            }
                                            // Inserting the header at that index pushes the older
                                            // header down, giving new header, item, older header.
                                            if (headerFeedItemIndex != -1) {
                                                this.mMessageList.add(headerFeedItemIndex,
                                                        UiHelper.getHeaderFeedItem(
                                                                dateFormat.format(parsed)));
                                                this.mMessageList.add(headerFeedItemIndex + 1,
                                                        transformedFeedItem);
                                            }
                                        } else {
                                            // The day already has a header, so the item becomes
                                            // the first entry under it and takes the same-type
                                            // flag from the entry it pushes down; get requires an
                                            // entry right after the header.
                                            if (this.mMessageList.get(headerFeedItemIndex + 1).getType().equals(transformedFeedItem.getType())){
                                                transformedFeedItem.setPrevItemIsSameType(true);
                                            }
                                            this.mMessageList.add(headerFeedItemIndex + 1,
                                                    transformedFeedItem);
                                        }
                                    }

                                    // Sending a message counts as reading the feed: every entry
                                    // loses its new flag, the item just added included, with no
                                    // separate publish since the list is posted just below.
                                    if (transformedFeedItem.getMessageType() ==
                                            FeedItemMessageType.CHAT_OUTBOUND) {
                                        markMessageListItemAsRead(false);
                                    }

                                    mNewMessage.postValue(transformedFeedItem);
                                    setMessageList(this.mMessageList);
                                } catch (ParseException e) {
                                    Timber.e(e);
                                }
                                break;
                            case QUERY:
                                // With no raw items gathered, processQueryWSResponse only
                                // republishes the list and posts NO_DATA or HAS_DATA from it.
                                if (this.activityFeedList == null ||
                                        this.activityFeedList == null ||
                                        this.activityFeedList.size() <= 0) {
                                    processQueryWSResponse(activityFeed);
                                } else {
                                    // messagesCount is the number of non-header entries. Example:
                                    // 3 headers and 20 items make 23 entries and 20 messages; with
                                    // 20 raw items gathered nothing is new, so the list is only
                                    // republished and no status is posted, while 40 raw items
                                    // after a second page send the merge through
                                    // processQueryWSResponse.
                                    int headerCount = getHeaderCount();
                                    int messagesCount =
                                            this.mMessageList.size() - headerCount;
                                    if (messagesCount == this.activityFeedList.size() ||
                                            messagesCount > this.activityFeedList.size()) {
                                        setMessageList(this.mMessageList);
                                    } else {
                                        if (messagesCount > 0 &&
                                                messagesCount < this.activityFeedList.size()) {
                                            ActivityFeed newData = new ActivityFeed();
                                            newData.setResult(this.activityFeedList.subList(0,
                                                    this.activityFeedList.size() - messagesCount));
                                            processQueryWSResponse(newData);
                                        } else {
                                            processQueryWSResponse(activityFeed);
                                        }
                                    }
                                }
                                break;
                            case CMD:
                                // Command payloads change entries already in the list, matched by
                                // id, instead of adding new ones.
                                processCommandFeedItem(activityFeed);
                                break;
                            case ERROR:
                                // Reads the type of the request that failed: a chat failure
                                // becomes CHAT_ERROR, a query failure QUERY_ERROR, other types
                                // post nothing, and an unknown name throws
                                // IllegalArgumentException into the final catch.
                                if (activityFeed.getContent() != null &&
                                        activityFeed.getContent().getRequest() != null) {
                                    switch (ActivityMessageType.valueOf(
                                            activityFeed.getContent().getRequest().getType().toUpperCase(Locale.ROOT))) {
                                        case CHAT:
                                            mWSEvent.postValue(new WSEvent(WSEventType.CHAT_ERROR));
                                            break;
                                        case QUERY:
                                            mWSEvent.postValue(new WSEvent(WSEventType.QUERY_ERROR));
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                } catch (JsonSyntaxException | IllegalArgumentException e) {
                    // Parse errors and unknown type names republish the list unchanged, so
                    // observers still get a delivery.
                    setMessageList(this.mMessageList);
                }
            }
        } else {
            setMessageList(this.mMessageList);
        }
    }

    public void markMessageListItemAsRead(boolean publish) {
        // Clears the new flag on every entry, headers included, and publishes only when asked and
        // when at least one entry was new, so a repeat call with nothing new posts nothing.
        boolean isAnyMessageRead = false;
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).isNew()) {
                isAnyMessageRead = true;
            }
            mMessageList.get(i).setIsNew(false);
        }
        if (publish && isAnyMessageRead) {
            setMessageList(mMessageList);
        }
    }

    private void setMessageList(List<ActivityFeed> messageList) {
        mMessages.postValue(messageList);
    }

    private ActivityFeed getTransformedFeedItem(ActivityFeed activityFeed,
                                                boolean fromQuery) {
        // Stays null for a type not handled here, and each processor can also return null for a
        // subtype it does not show; callers treat null as skip.
        ActivityFeed tranformedFeedItem = null;

        // An unknown type name throws IllegalArgumentException from valueOf; the query loop
        // catches it per item, update in its final catch.
        switch (ActivityMessageType.valueOf(activityFeed.getType().toUpperCase(Locale.ROOT))) {
            case CHAT:
                // Chat items only get direction and avatars; they keep whatever display text Gson
                // bound from the payload.
                tranformedFeedItem = processChatFeedItem(activityFeed);
                break;
            case SYSTEM:
                tranformedFeedItem = processSystemFeedItem(activityFeed);
                break;
            case TASK:
                tranformedFeedItem = processTasksFeedItem(activityFeed, fromQuery);
                // Query pages, with fromQuery true, post no flags, so loading history does not ask
                // other screens to reload; for live TASK items processTasksFeedItem posts the task
                // flag too for several subtypes.
                if (!fromQuery) {
                    mIsTaskRefreshedRequired.postValue(true);
                }
                break;
            case CARD_STATUS:
                tranformedFeedItem = processCardStatusFeedItem(activityFeed, fromQuery);
                break;
            case TRANSACTION:
                tranformedFeedItem = processTransactionFeedItem(activityFeed);
                if (!fromQuery) {
                    mIsAccountRefreshedRequired.postValue(true);
                }
                break;
            case INSIGHTS:
                tranformedFeedItem = processInsightFeedItem(activityFeed);
                break;
        }


        return tranformedFeedItem;
    }


    /**
     * Insert an ActivityFeed Item in it's proper position within the collection of message
     * list.
     *
     * @param activityFeed New ActivityFeed Item that needs insertion.
     * @return position of the new ActivityFeed Item (-1 if the list is empty or an error occurs).
     */
    private int insertMessageOnProperIndex(ActivityFeed activityFeed) {
        // Returns the index of the first non-header entry older than the item, with headers passed
        // counted; if none is older it returns the list size, which appends. Example: [Today, a at
        // 10:00, b at 08:00] and an item at 09:00 give 2, right before b.
        if (mMessageList != null && mMessageList.size() > 0) {
            try {
                int iCnt = 0;
                Iterator itr = mMessageList.iterator();
                while (itr.hasNext()) {
                    ActivityFeed msgAF = (ActivityFeed) itr.next();
                    if (FeedItemMessageType.HEADER != msgAF.getMessageType()) {
                        if (UiHelper.getTimeFromString(activityFeed.getTimestamp()) >
                                UiHelper.getTimeFromString(msgAF.getTimestamp())) {
                            break;
                        }
                    }
                    iCnt++;
                }

                return iCnt;
            } catch (Exception e) {
                Timber.e("Error while inserting new messages into ActivityFeed...");
                return -1;
            }
        }
        return -1;
    }


    /**
     * Check if a message is already exist in the collection.
     *
     * @param activityFeed an ActivityFeed item.
     * @return true if item is already exist in a collection, false otherwise.
     */
    private boolean messageExist(ActivityFeed activityFeed) {
        try {
            if (mMessageList != null && mMessageList.size() > 0) {
                ActivityFeed aFeed = null;
                Iterator itr = mMessageList.iterator();
                while (itr.hasNext()) {
                    aFeed = (ActivityFeed) itr.next();
                    if (FeedItemMessageType.HEADER != aFeed.getMessageType()) {
                        // Ids match ignoring case; an entry with a null id throws inside the try,
                        // which logs and answers false.
                        if (aFeed.getId().equalsIgnoreCase(activityFeed.getId())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("Error while checking existing messages...");
        }

        return false;
    }


    private int getHeaderCount() {
        int iCnt = 0;
        // Null entries are skipped; a failure is logged and the count reached so far is returned.
        if (mMessageList != null && mMessageList.size() != 0) {
            try {
                ActivityFeed aFeed = null;
                Iterator itr = mMessageList.iterator();
                while (itr.hasNext()) {
                    aFeed = (ActivityFeed) itr.next();
                    if (aFeed != null) {
                        if (FeedItemMessageType.HEADER == aFeed.getMessageType()) {
                            iCnt += 1;
                        }
                    }
                }
            } catch (Exception e) {
                Timber.e("Error while checking header count...");
            }
        }
        return iCnt;
    }


    private void processQueryWSResponse(final ActivityFeed activityFeed) {
        // Merges every gathered raw item, old pages included, into mMessageList in two phases set
        // by remainCount, then publishes and posts a status.
        int remainCount = 0;
        if (this.activityFeedList != null && this.activityFeedList.size() > 0) {
            // remainCount starts at the list size, headers included; while it is positive each
            // sorted item goes through the dedupe and insert path and lowers it by one. Example: a
            // list of 23 entries sends the 23 newest shown items that way and appends the rest
            // with headers.
            remainCount = this.mMessageList.size();
            // Only with a known last-viewed time can items be marked new.
            boolean newMessageBucketYetToBeSet = (mLastViewedTime != null);
            Date lastMsgDate = null;
            int iCnt = 0;

            ActivityFeed aFeedItem = null;

            // yyyy-MM-dd reads local day strings, the second pattern builds headers for the
            // current year and the third adds the year for other years; all use US English so
            // header text does not change with the device locale and still matches in update.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat dateFormatLocal = new SimpleDateFormat("EEEE, MMM d", Locale.US);
            SimpleDateFormat dateFormatLocalWithYear = new SimpleDateFormat(
                    "EEEE, MMM d, yyyy", Locale.US);

            final DateTimeFormatter
                    SERVER_DATE_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            // Sorts newest first: moving to the default zone keeps the instant, and comparing the
            // second item with the first reverses the order. The sort covers all gathered pages on
            // each call.
            Collections.sort(this.activityFeedList, new Comparator<ActivityFeed>() {
                public int compare(ActivityFeed obj1, ActivityFeed obj2) {
                    DateTime createdAt1 = SERVER_DATE_FORMAT
                            .withZone(DateTimeZone.UTC)
                            .parseDateTime(obj1.getTimestamp());
                    DateTime utc1 = new DateTime(createdAt1, DateTimeZone.getDefault());

                    DateTime createdAt2 = SERVER_DATE_FORMAT
                            .withZone(DateTimeZone.UTC)
                            .parseDateTime(obj2.getTimestamp());
                    DateTime utc2 = new DateTime(createdAt2, DateTimeZone.getDefault());
                    return utc2.compareTo(utc1);
                }
            });

            Iterator itr = this.activityFeedList.iterator();
            // Type of the raw item found at position iCnt in the sorted list; used only for the
            // same-type flag.
            String nextItemType = null;

            while (itr.hasNext()) {
                aFeedItem = null;
                // A failure while transforming one item is logged and that item skipped, so one
                // bad item does not stop the page.
                try {
                    aFeedItem = (ActivityFeed) itr.next();
                    aFeedItem = getTransformedFeedItem(aFeedItem, true);
                } catch (Exception e) {
                    Timber.e("Activity feed response is not correct... ");
                    e.printStackTrace();
                    aFeedItem = null;
                }

                // Null means a type or subtype that is not shown, or a failed transform; such
                // items change neither remainCount nor iCnt.
                if (aFeedItem == null) continue;

                if (remainCount > 0) {
                    // An item already listed, matched by id, is skipped but still uses up one unit
                    // of remainCount.
                    if (messageExist(aFeedItem)) {
                        remainCount -= 1;
                        continue;
                    }

                    int iIndex = insertMessageOnProperIndex(aFeedItem);
                    // -1 means an empty list or a failed lookup, and the item is then not added.
                    if (iIndex != -1 && mMessageList.size() >= iIndex) {
                        try {
                            Date eventDate = Commons.DATE_FORMAT.parse(aFeedItem.getTimestamp());
                            // New means at least 9 s after the last view: last viewed at 12:00:00
                            // and an item at 12:00:09 give -9000, new, while 12:00:05 gives -5000,
                            // not new. A timestamp Commons.DATE_FORMAT cannot parse leaves the
                            // item out.
                            if (newMessageBucketYetToBeSet
                                    && mLastViewedTime.getMillis() - eventDate.getTime() <= -9000L) {
                                aFeedItem.setIsNew(true);
                            }
                            mMessageList.add(iIndex, aFeedItem);
                        } catch (ParseException e) {
                            Timber.e(e.getMessage());
                        }
                    }
                    remainCount -= 1;
                } else {
                    try {
                        iCnt += 1;
                        Date eventDate = Commons.DATE_FORMAT.parse(aFeedItem.getTimestamp());
                        if (newMessageBucketYetToBeSet
                                && mLastViewedTime.getMillis() - eventDate.getTime() <= -9000L) {
                            aFeedItem.setIsNew(true);
                        }

                        // iCnt counts only appended items, so it points at the raw item after this
                        // one when every earlier item of this call was appended too.
                        if (this.activityFeedList.size() > iCnt) {
                            nextItemType = this.activityFeedList.get(iCnt).getType();
                        }

                        // The first appended item of a call gets the Today header when it is from
                        // today and isTodayHeaderAdded is false; lastMsgDate is set after this
                        // block, so later items from the same day add no header.
                        if(DateUtils.isToday(UiHelper.getTimeFromString(aFeedItem.getTimestamp())) && lastMsgDate == null && !isTodayHeaderAdded){
                            mMessageList.add(UiHelper.getHeaderFeedItem(
                                    TeenApplication.getAppContext().getString(R.string.today)));
                        } else {
                            // A first item not from today gets its own day header, built without a
                            // year.
                            if (lastMsgDate == null) {
                                lastMsgDate = dateFormat.parse(
                                        UiHelper.getLocalDateFromUtcDate(aFeedItem.getTimestamp()));
                                if (!DateUtils.isToday(lastMsgDate.getTime())) {
                                    mMessageList.add(UiHelper.getHeaderFeedItem(dateFormatLocal.format(
                                            lastMsgDate)));
                                }
                            }

                            Date msgDateParsed = dateFormat.parse(
                                    UiHelper.getLocalDateFromUtcDate(aFeedItem.getTimestamp()));
                            // A header is added each time the local day differs from the previous
                            // item's, using the form with the year when the year is not the
                            // current one. Example: items from today, today and three days ago
                            // give Today, item, item, weekday header, item.
                            if (!msgDateParsed.equals(lastMsgDate)) {

                                Calendar now = Calendar.getInstance();
                                now.setTime(msgDateParsed);
                                if (now.get(Calendar.YEAR) == Calendar.getInstance()
                                        .get(Calendar.YEAR)) {
                                    mMessageList.add(
                                            UiHelper.getHeaderFeedItem(
                                                    dateFormatLocal.format(msgDateParsed)));
                                } else {
                                    mMessageList.add(
                                            UiHelper.getHeaderFeedItem(
                                                    dateFormatLocalWithYear.format(msgDateParsed)));
                                }
                            }
                        }



                        // The flag is set when the next, older item in sorted order has the same
                        // type. The live path above and the update path below set it the same
                        // way, from the entry that ends up directly below.
                        if (aFeedItem.getType().equals(nextItemType)){
                            aFeedItem.setPrevItemIsSameType(true);
                        }

                        // Remembered so the next item can tell whether its day changed.
                        lastMsgDate = dateFormat.parse(
                                UiHelper.getLocalDateFromUtcDate(aFeedItem.getTimestamp()));

                        // Appended at the end, so this phase depends on the newest-first sort
                        // above.
                        mMessageList.add(aFeedItem);
                    } catch (ParseException e) {
                        Timber.e(e.getMessage());
                    }
                }
            }

            isMessageReceived = false;
            setMessageList(mMessageList);
        } else {
            isMessageReceived = false;
            setMessageList(mMessageList);
        }

        // Headers count as entries, so a list holding anything gives HAS_DATA; this runs after
        // every merge, unlike the republish-only branch of the QUERY case.
        mLastStatus.postValue(mMessageList.size() > 0 ?
                ActivityFeedStatus.HAS_DATA : ActivityFeedStatus.NO_DATA);

    }

    private ActivityFeed processChatFeedItem(ActivityFeed feedItem) {
        // The stored profile's id decides direction: a sender id equal to it, ignoring case, is
        // outbound and any other inbound; a stored profile must exist.
        String loggedInParentID = NicoPrefs.getCurrentLoggedInParentProfile().getId();
        feedItem.setParentImageUrl(mParentImageURL);
        feedItem.setChildImageUrl(mChildImageURL);

        if (loggedInParentID.equalsIgnoreCase(feedItem.getSenderId())) {
            feedItem.setMessageType(FeedItemMessageType.CHAT_OUTBOUND);
        } else {
            feedItem.setMessageType(FeedItemMessageType.CHAT_INBOUND);
        }
        return feedItem;
    }

    private ActivityFeed processSystemFeedItem(ActivityFeed feedItem) {
        ActivityFeed transformedFeedItem = null;
        try {

            // The message type is set before the subtype is checked, but only ONBOARDED returns
            // the item; other subtypes, and unknown names caught below, return null so the item is
            // skipped.
            feedItem.setMessageType(FeedItemMessageType.SYSTEM);

            switch (ActivityMessageType.System.valueOf(feedItem.getSubType().toUpperCase(Locale.ROOT))) {
                case ONBOARDED:
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_logo_badge_24_neutral4);
                        // The recipient should be one of the parent's children, since its first
                        // name fills the title; the profile refresh is posted for live and query
                        // items alike, as this method gets no query flag.
                        ParentProfile parentProfile = new HelperFunctions()
                                .findChildProfile(feedItem.getRecipientId());
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_system_parent_onboarded_title),
                                parentProfile.getFirstname()));
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.msg_system_parent_onboarded_msg));
                        mIsProfileRefreshedRequired.postValue(true);
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_info_ic_logo_40_circle);
                        feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                .getString(R.string.msg_system_child_onboarded_title));
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.msg_system_child_onboarded_msg));
                    }
                    transformedFeedItem = feedItem;
                    break;
                default:
                    transformedFeedItem = null;
                    break;
            }
        } catch (IllegalArgumentException ia) {
            Timber.e("Activity feed received unknown subtype. ");
        }
        return transformedFeedItem;
    }

    private ActivityFeed processInsightFeedItem(ActivityFeed feedItem) {
        ActivityFeed transformedFeedItem = null;
        try {

            feedItem.setMessageType(FeedItemMessageType.INSIGHT);

            // The subtype is parsed before the child lookup, so an unknown insight subtype returns
            // null without changing mChildName.
            ActivityMessageType.Insights insights = ActivityMessageType.Insights.valueOf(
                    feedItem.getSubType().toUpperCase(Locale.ROOT));

            // A parent sees the recipient child's name; when no child matches, mChildName keeps
            // its previous value.
            if (isParentLoggedIn) {
                ParentProfile child =
                        new HelperFunctions().findChildProfile(feedItem.getRecipientId());
                if (child != null) {
                    mChildName = child.getFirstname();
                }
            }

            // SPENDING fills amount, store and visit count from params, with the child wording
            // leaving out the name; EDUCATIONAL uses fixed text; other subtypes set feedItem to
            // null, which is then returned.
            switch (insights) {
                case SPENDING:
                    if (isParentLoggedIn) {
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_insight_spending),
                                mChildName, feedItem.getContent().getParams().getAmount(),
                                feedItem.getContent().getParams().getStore(),
                                feedItem.getContent().getParams().getVisits()));
                    } else {
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_insight_spending),
                                feedItem.getContent().getParams().getAmount(),
                                feedItem.getContent().getParams().getStore(),
                                feedItem.getContent().getParams().getVisits()));
                    }
                    break;
                case EDUCATIONAL:
                    feedItem.setDisplayMessage(TeenApplication.getAppContext()
                            .getString(R.string.msg_insight_educational));
                    break;
                default:
                    feedItem = null;
                    break;
            }
            transformedFeedItem = feedItem;
        } catch (IllegalArgumentException ia) {
            Timber.e("Activity feed received unknown subtype. ");
        }
        return transformedFeedItem;
    }

    public ActivityFeed processTasksFeedItem(ActivityFeed feedItem, boolean isQueryEvent) {
        ActivityFeed transformedFeedItem = null;
        try {

            // Set to the input up front, so every subtype that reaches neither default nor the
            // catch returns the same object, changed in place.
            transformedFeedItem = feedItem;
            feedItem.setMessageType(FeedItemMessageType.TASK);

            // Status is the Task constant's value; an unknown name throws IllegalArgumentException
            // and the item is dropped.
            ActivityMessageType.Task task =
                    ActivityMessageType.Task.valueOf(feedItem.getSubType().toUpperCase(Locale.ROOT));
            feedItem.setStatus(task.getValue());
            // Task items carry no child avatar; only the parent COMPLETED branch sets it back.
            feedItem.setChildImageUrl(null);
            ParentProfile parentProfile = null;

            if (isParentLoggedIn) {
                parentProfile =
                        new HelperFunctions().findChildProfile(feedItem.getRecipientId());

                // A recipient that is not a child gives a null profile; the NullPointerException
                // is caught and mChildName keeps its previous value.
                try {
                    mChildName = parentProfile.getFirstname();
                } catch (NullPointerException exception) {
                    Timber.d("RecipientID is parentID : transaction feed in Wallet");
                }
            }

            // Each subtype picks text by role and by params type: null or an unlisted type uses
            // the plain wording, scheduled the one-time wording, weekly and monthly the recurring
            // wording.
            switch (task) {
                case CREATED:
                    feedItem.setActionString(TeenApplication.getAppContext()
                            .getString(R.string.check_my_job));

                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_chore_badge_24_white);

                        // Parent CREATED: the plain form names task and child; scheduled puts
                        // amount and the due date from getFullMonthAndDayByTimestamp in a
                        // sub-message, and weekly or monthly put the recurrence text built from
                        // days, type and due date there.
                        if (feedItem.getContent().getParams().getType() == null) {
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                            .getString(R.string.msg_parent_task_created),
                                    feedItem.getContent().getParams().getTaskName(),
                                    mChildName));
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_created_one_time),
                                                    mChildName));
                                    feedItem.setDisplaySubMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_created_one_time_sub),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    feedItem.getContent().getParams().getAmount(),
                                                    UiHelper.getFullMonthAndDayByTimestamp(
                                                            feedItem.getContent().getParams().getOriginalDueDate())));
                                    break;
                                case "weekly":
                                case "monthly":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_created_recurring),
                                                    mChildName));
                                    feedItem.setDisplaySubMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_created_recurring_sub),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    feedItem.getContent().getParams().getAmount(),
                                                    UiHelper.getRecurrenceString(
                                                            feedItem.getContent().getParams().getDays(),
                                                            feedItem.getContent().getParams().getType(),
                                                            TeenApplication.getAppContext(),
                                                            feedItem.getContent().getParams().getOriginalDueDate(),
                                                            true)
                                            )
                                    );
                                    break;
                                default:
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_created),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    mChildName));
                            }
                        }
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                        feedItem.setThumbnailForeground(
                                R.drawable.transparent_subicon);

                        // Child-side task items turn on the positive action for the item.
                        feedItem.setShowPositiveAction(true);

                        if(feedItem.getContent() != null &&
                                feedItem.getContent().getParams() != null &&
                                feedItem.getContent().getParams().getType() == null) {

                            // A non-numeric amount makes Float.valueOf throw
                            // NumberFormatException, a kind of IllegalArgumentException, so the
                            // catch at the end returns null and the item is skipped.
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                            .getString(R.string.msg_child_task_created_wt_task_name),
                                    feedItem.getContent().getParams().getTaskName(),
                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                        } else if(feedItem.getContent() != null &&
                                feedItem.getContent().getParams() != null) {

                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":

                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_created_wt_task_name_one_time),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    UiHelper.formatCurrency(
                                                            Float.valueOf(feedItem.getContent().getParams().getAmount())),
                                                    UiHelper.getFullMonthAndDayByTimestamp(
                                                            feedItem.getContent().getParams().getOriginalDueDate())));
                                    break;
                                case "weekly":
                                case "monthly":

                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_created_wt_task_name_recurring),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    UiHelper.formatCurrency(
                                                            Float.valueOf(feedItem.getContent().getParams().getAmount())),
                                                    UiHelper.getRecurrenceString(
                                                            feedItem.getContent().getParams().getDays(),
                                                            feedItem.getContent().getParams().getType(),
                                                            TeenApplication.getAppContext(),
                                                            feedItem.getContent().getParams().getOriginalDueDate(),
                                                            true)));
                                    break;
                                default:

                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_created_wt_task_name),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    UiHelper.formatCurrency(
                                                            Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                            }
                        } else {

                            feedItem.setDisplayMessage(
                                    String.format(TeenApplication.getAppContext()
                                                    .getString(R.string.msg_child_task_created),
                                            UiHelper.formatCurrency(
                                                    Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                        }
                    }

                    // Live CREATED items post the task refresh here; getTransformedFeedItem posts
                    // it for live TASK items as well.
                    if (!isQueryEvent) {
                        mIsTaskRefreshedRequired.postValue(true);
                    }

                    break;

                case REJECTED:
                    feedItem.setActionString(TeenApplication.getAppContext()
                            .getString(R.string.check_my_job));
                    // A null task name or note becomes an empty string, and an empty note picks
                    // the no-comments wording; the parent branch reads the task name from params
                    // directly instead of using taskName.
                    String taskName = "";
                    String rejectionComment = "";

                    if (feedItem.getContent() != null && feedItem.getContent().getParams() != null) {
                        taskName = feedItem.getContent().getParams().getTaskName() == null ? "" :
                                feedItem.getContent().getParams().getTaskName();
                        rejectionComment = feedItem.getContent().getParams().getRejectNote() == null ?
                                "" : feedItem.getContent().getParams().getRejectNote();
                    }

                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);

                        // Parent REJECTED: each params type has a wording with and without the
                        // note, and all of them name the task and the child.
                        if (feedItem.getContent().getParams().getType() == null) {
                            if (TextUtils.isEmpty(rejectionComment)) {
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_task_rejected_no_comments),
                                        feedItem.getContent().getParams().getTaskName(), mChildName));
                            } else {
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_task_rejected),
                                        feedItem.getContent().getParams().getTaskName(),
                                        mChildName, rejectionComment));
                            }
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    if (TextUtils.isEmpty(rejectionComment)) {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_parent_task_rejected_no_comments_one_time),
                                                        feedItem.getContent().getParams().getTaskName(),
                                                        mChildName));
                                    } else {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_parent_task_rejected_one_time),
                                                        feedItem.getContent().getParams().getTaskName(),
                                                        mChildName, rejectionComment));
                                    }
                                    break;
                                case "weekly":
                                case "monthly":
                                    if (TextUtils.isEmpty(rejectionComment)) {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_parent_task_rejected_no_comments_recurring),
                                                        feedItem.getContent().getParams().getTaskName(),
                                                        mChildName));
                                    } else {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_parent_task_rejected_recurring),
                                                        feedItem.getContent().getParams().getTaskName(),
                                                        mChildName, rejectionComment));
                                    }
                                    break;
                                default:
                                    if (TextUtils.isEmpty(rejectionComment)) {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_parent_task_rejected_no_comments),
                                                        feedItem.getContent().getParams().getTaskName(),
                                                        mChildName));
                                    } else {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_parent_task_rejected),
                                                        feedItem.getContent().getParams().getTaskName(),
                                                        mChildName, rejectionComment));
                                    }
                            }
                        }
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_info_ic_alert_40_orange);
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);

                        feedItem.setShowPositiveAction(true);


                        // Child REJECTED uses the null-safe taskName, so a missing task name
                        // prints as empty text.
                        if (feedItem.getContent().getParams().getType() == null) {
                            if (TextUtils.isEmpty(rejectionComment)) {
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_task_rejected_no_comments),
                                        taskName));
                            } else {
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_task_rejected),
                                        taskName, rejectionComment));
                            }
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    if (TextUtils.isEmpty(rejectionComment)) {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_child_task_rejected_no_comments_one_time),
                                                        taskName));
                                    } else {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_child_task_rejected_one_time),
                                                        taskName, rejectionComment));
                                    }
                                    break;
                                case "weekly":
                                case "monthly":
                                    if (TextUtils.isEmpty(rejectionComment)) {
                                        // The recurring child wording takes the lowercased type,
                                        // weekly or monthly, as its first argument before the task
                                        // name.
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_child_task_rejected_no_comments_recurring),
                                                        feedItem.getContent().getParams().getType()
                                                                .toLowerCase(Locale.ROOT),
                                                        taskName));
                                    } else {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_child_task_rejected_recurring),
                                                        feedItem.getContent().getParams().getType()
                                                                .toLowerCase(Locale.ROOT),
                                                        taskName, rejectionComment));
                                    }
                                    break;
                                default:
                                    if (TextUtils.isEmpty(rejectionComment)) {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_child_task_rejected_no_comments),
                                                        taskName));
                                    } else {
                                        feedItem.setDisplayMessage(
                                                String.format(TeenApplication.getAppContext()
                                                                .getString(R.string.msg_child_task_rejected),
                                                        taskName, rejectionComment));
                                    }
                            }
                        }
                    }
                    if (!isQueryEvent) {
                        mIsTaskRefreshedRequired.postValue(true);
                    }
                    break;


                case AUTO_APPROVED:
                    // A paid task changes both balance and task list, so live items post both
                    // refreshes.
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                        mIsTaskRefreshedRequired.postValue(true);
                    }
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_chore_badge_24_white);
                        // The parent side replaces the status taken from the Task value with a
                        // fixed received string.
                        feedItem.setStatus(TeenApplication.getAppContext()
                                .getString(R.string.amt_received_child_for_task));
                        if (feedItem.getContent().getParams().getType() == null) {
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                            .getString(R.string.msg_parent_task_paid_auto_approved),
                                    feedItem.getContent().getParams().getTaskName(),
                                    mChildName, UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_paid_auto_approved_one_time),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    mChildName, UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                                    break;
                                case "weekly":
                                case "monthly":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_paid_auto_approved_recurring),
                                                    feedItem.getContent().getParams().getType()
                                                            .toLowerCase(Locale.ROOT),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    mChildName, UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                                    break;
                                default:
                                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                    .getString(R.string.msg_parent_task_paid_auto_approved),
                                            feedItem.getContent().getParams().getTaskName(),
                                            mChildName, UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                            }
                        }
                    } else {
                        // The child side shows the same paid text, amount then task name, whatever
                        // the params type.
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_chore_badge_24_white);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_task_paid),
                                UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams()
                                        .getAmount())), feedItem.getContent().getParams().getTaskName()));
                    }
                    break;

                case APPROVED:
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                        mIsTaskRefreshedRequired.postValue(true);
                    }
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_vault_badge_24_neutral_4);
                        // The parent gets a title naming the child and a sub-message with amount
                        // and task name; the recurring sub-message also inserts the lowercased
                        // type.
                        feedItem.setDisplayMessage(
                                String.format(TeenApplication.getAppContext().getString(R.string.msg_parent_task_paid_or_approved),
                                        mChildName));

                        if (feedItem.getContent().getParams().getType() == null) {
                            feedItem.setDisplaySubMessage(
                                    String.format(TeenApplication.getAppContext()
                                                    .getString(R.string.msg_parent_task_paid_or_approved_unscheduled_sub),
                                            UiHelper.formatCurrency(Float.parseFloat(feedItem.getContent().getParams().getAmount())),
                                            feedItem.getContent().getParams().getTaskName()));
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    feedItem.setDisplaySubMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_paid_or_approved_one_time_sub),
                                                    UiHelper.formatCurrency(Float.parseFloat(feedItem.getContent().getParams().getAmount())),
                                                    feedItem.getContent().getParams().getTaskName()));
                                    break;
                                case "weekly":
                                case "monthly":
                                    feedItem.setDisplaySubMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_paid_or_approved_recurring_sub),
                                                    UiHelper.formatCurrency(Float.parseFloat(feedItem.getContent().getParams().getAmount())),
                                                    feedItem.getContent().getParams()
                                                            .getType().toLowerCase(Locale.ROOT),
                                                    feedItem.getContent().getParams().getTaskName()));
                                    break;
                                default:
                                    feedItem.setDisplaySubMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_paid_or_approved_unscheduled_sub),
                                                    UiHelper.formatCurrency(Float.parseFloat(feedItem.getContent().getParams().getAmount())),
                                                    feedItem.getContent().getParams().getTaskName()));
                            }
                        }
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_accounts_ic_vault_40);
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_chore_badge_24_white);

                        // Child APPROVED text puts the formatted amount first and the task name
                        // last, with the lowercased type between them for recurring tasks.
                        if (feedItem.getContent().getParams().getType() == null) {
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                            .getString(R.string.msg_child_task_paid),
                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())),
                                    feedItem.getContent().getParams().getTaskName()));
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_paid_one_time),
                                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())),
                                                    feedItem.getContent().getParams().getTaskName()));
                                    break;
                                case "weekly":
                                case "monthly":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_paid_recurring),
                                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())),
                                                    feedItem.getContent().getParams()
                                                            .getType().toLowerCase(Locale.ROOT),
                                                    feedItem.getContent().getParams().getTaskName()));
                                    break;
                                default:
                                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                    .getString(R.string.msg_child_task_paid),
                                            UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount())),
                                            feedItem.getContent().getParams().getTaskName()));
                            }
                        }
                    }

                    break;

                case COMPLETED:
                    if (!isQueryEvent) {
                        mIsTaskRefreshedRequired.postValue(true);
                    }

                    // COMPLETED turns on the positive action for both roles.
                    feedItem.setShowPositiveAction(true);

                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_chore_badge_24_white);
                        feedItem.setActionString(TeenApplication.getAppContext()
                                .getString(R.string.see_more));
                        // Restores the child avatar cleared at the top of this method.
                        feedItem.setChildImageUrl(mChildImageURL);

                        if (feedItem.getContent().getParams().getType() == null) {
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                            .getString(R.string.msg_parent_task_complete),
                                    feedItem.getContent().getParams().getTaskName(),
                                    mChildName,
                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_complete_one_time),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    mChildName,
                                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                                    break;
                                case "weekly":
                                case "monthly":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_parent_task_complete_recurring),
                                                    feedItem.getContent().getParams()
                                                            .getType().toLowerCase(Locale.ROOT),
                                                    feedItem.getContent().getParams().getTaskName(),
                                                    mChildName,
                                                    UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                                    break;
                                default:
                                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                    .getString(R.string.msg_parent_task_complete),
                                            feedItem.getContent().getParams().getTaskName(),
                                            mChildName,
                                            UiHelper.formatCurrency(Float.valueOf(feedItem.getContent().getParams().getAmount()))));
                            }
                        }
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_nav_ic_chores_40_blue_filled);
                        feedItem.setActionString(TeenApplication.getAppContext()
                                .getString(R.string.check_my_job));

                        if (feedItem.getContent().getParams().getType() == null) {
                            feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                            .getString(R.string.msg_child_task_complete),
                                    feedItem.getContent().getParams().getTaskName()));
                        } else {
                            switch (feedItem.getContent().getParams().getType()) {
                                case "scheduled":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_complete_one_time),
                                                    feedItem.getContent().getParams().getTaskName()));
                                    break;
                                case "weekly":
                                case "monthly":
                                    feedItem.setDisplayMessage(
                                            String.format(TeenApplication.getAppContext()
                                                            .getString(R.string.msg_child_task_complete_recurring),
                                                    feedItem.getContent().getParams().getType()
                                                            .toLowerCase(Locale.ROOT),
                                                    feedItem.getContent().getParams().getTaskName()));
                                    break;
                                default:
                                    feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                                    .getString(R.string.msg_child_task_complete),
                                            feedItem.getContent().getParams().getTaskName()));
                            }
                        }

                    }
                    break;

                case MISSED:
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);

                        // A params type other than scheduled, weekly or monthly sets no text, but
                        // the item is still returned.
                        switch (feedItem.getContent().getParams().getType()) {
                            case "scheduled":
                                feedItem.setDisplayMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_parent_task_missed_one_time),
                                                feedItem.getContent().getParams().getTaskName()));
                                // The second argument is the fixed word yesterday, not derived
                                // from the item's timestamp.
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_parent_task_missed_sub),
                                                mChildName, "yesterday"));
                                break;
                            case "weekly":
                            case "monthly":
                                feedItem.setDisplayMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_parent_task_missed_recurring),
                                                feedItem.getContent().getParams().getTaskName()));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_parent_task_missed_sub),
                                                mChildName, "yesterday"));
                        }
                    } else {
                        // The child side also offers the check-my-job action and positive action
                        // for missed tasks.
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_info_ic_alert_40_orange);
                        feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                        feedItem.setActionString(TeenApplication.getAppContext()
                                .getString(R.string.check_my_job));
                        feedItem.setShowPositiveAction(true);

                        switch (feedItem.getContent().getParams().getType()) {
                            case "scheduled":
                                feedItem.setDisplayMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_child_task_missed_one_time),
                                                feedItem.getContent().getParams().getTaskName()));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_child_task_missed_sub),
                                                "yesterday"));
                                break;
                            case "weekly":
                            case "monthly":
                                feedItem.setDisplayMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_child_task_missed_recurring),
                                                feedItem.getContent().getParams().getType()
                                                        .toLowerCase(Locale.ROOT),
                                                feedItem.getContent().getParams().getTaskName()));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                        .getString(R.string.msg_child_task_missed_sub),
                                                "yesterday"));
                        }
                    }
                    break;

                case LOW_BALANCE:
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_alert_badge_24_white);
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_info_ic_alert_40_orange);
                        feedItem.setThumbnailForeground(
                                R.drawable.transparent_subicon);
                    }

                    // getString with arguments formats the resource with mChildName and the task
                    // name for both roles.
                    feedItem.setDisplayMessage(
                            TeenApplication.getAppContext()
                                    .getString(R.string.msg_task_not_paid_low_balance,
                                            mChildName,
                                            feedItem.getContent().getParams().getTaskName())
                    );
                    break;

                // Task subtypes without a case here return null and are skipped.
                default:
                    transformedFeedItem = null;
                    break;
            }

        } catch (IllegalArgumentException ia) {
            Timber.e("Activity feed received unknown subtype. ");
            transformedFeedItem = null;
        }
        return transformedFeedItem;
    }

    private ActivityFeed processCardStatusFeedItem(ActivityFeed feedItem,
                                                   boolean isQueryEvent) {
        ActivityFeed transformedFeedItem = null;
        try {

            feedItem.setMessageType(FeedItemMessageType.CARD_STATUS);

            // Status text is the CardStatus value; an unknown name throws
            // IllegalArgumentException, caught at the end, which returns null.
            ActivityMessageType.CardStatus status =
                    ActivityMessageType.CardStatus.valueOf(feedItem.getSubType().toUpperCase(Locale.ROOT));
            feedItem.setStatus(status.getValue());

            if (isParentLoggedIn) {
                // Parent-side card items need a recipient that findChildProfile resolves, since
                // its first name is read directly.
                mChildName = new HelperFunctions()
                        .findChildProfile(feedItem.getRecipientId()).getFirstname();
            }

            switch (status) {
                case ACTIVATED:
                    // ACTIVATED, DEACTIVATED, LOCKED, CSTLOCKED, UNLOCKED and CSTUNLOCKED post an
                    // account refresh for live items; the other card subtypes post none.
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                    }

                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        // The profile refresh is posted for parent ACTIVATED items, live or from a
                        // query.
                        mIsProfileRefreshedRequired.postValue(true);
                        feedItem.setDisplayMessage(
                                String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_card_active),
                                        mChildName));
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(
                                R.drawable.transparent_subicon);
                        feedItem.setDisplayMessage(
                                TeenApplication.getAppContext().getString(R.string.msg_child_card_active));
                    }

                    break;

                // DEACTIVATED uses the same icons for both roles; only the text differs.
                case DEACTIVATED:
                    feedItem.setThumbnailBackground(
                            R.drawable.ic_rb_card_disabled_40);
                    feedItem.setThumbnailForeground(
                            R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                    }

                    if (isParentLoggedIn) {
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_deactive),
                                mChildName));
                    } else {
                        feedItem.setDisplayMessage(
                                TeenApplication.getAppContext().getString(R.string.msg_child_card_deactive));
                    }
                    break;

                case LOCKED:
                    feedItem.setThumbnailBackground(
                            R.drawable.ic_rb_card_40);
                    feedItem.setThumbnailForeground(
                            R.drawable.ic_rb_badges_ic_lock_badge_24_white);
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                    }

                    if (isParentLoggedIn) {
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_locked),
                                mChildName));
                    } else {
                        feedItem.setDisplayMessage(
                                TeenApplication.getAppContext().getString(R.string.msg_child_card_locked));
                    }
                    break;

                // CSTLOCKED adds a description sub-message for each role.
                case CSTLOCKED:

                    feedItem.setThumbnailBackground(
                            R.drawable.ic_rb_card_40);
                    feedItem.setThumbnailForeground(
                            R.drawable.ic_rb_badges_ic_lock_badge_24_white);

                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                    }

                    if (isParentLoggedIn) {
                        feedItem.setDisplayMessage(
                                String.format(TeenApplication.getAppContext()
                                                .getString(R.string.cst_lock_card_alert_parent_title),
                                        mChildName));
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.cst_lock_card_alert_parent_description));
                    } else {

                        feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                .getString(R.string.cst_lock_card_alert_kid_title));
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.cst_lock_card_alert_kid_description));
                    }
                    break;

                case UNLOCKED:
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                    }

                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_unlocked),
                                mChildName));
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(
                                R.drawable.transparent_subicon);

                        feedItem.setDisplayMessage(
                                TeenApplication.getAppContext().getString(R.string.msg_child_card_unlocked));
                    }
                    break;

                case CSTUNLOCKED:
                    if (!isQueryEvent) {
                        mIsAccountRefreshedRequired.postValue(true);
                    }

                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.cst_unlock_card_alert_parent_title),
                                mChildName));
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_card_40);
                        feedItem.setThumbnailForeground(
                                R.drawable.transparent_subicon);

                        feedItem.setDisplayMessage(
                                TeenApplication.getAppContext().getString(R.string.cst_unlock_card_alert_kid_title));
                    }
                    break;

                case BLOCKTRAVEL:
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_category_travel_40_blue_filled);
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_lock_badge_24_neutral_4);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_category_blocked),
                                mChildName));
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_category_travel));
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_category_travel_40_blue_filled);
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_lock_badge_24_neutral_4);
                        feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                .getString(R.string.msg_child_card_category_blocked));
                        // Both roles take the travel category sub-message from the same parent
                        // resource.
                        feedItem.setDisplaySubMessage(TeenApplication.getAppContext()
                                .getString(R.string.msg_parent_card_category_travel));
                    }
                    break;

                case UNBLOCKTRAVEL:
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_category_travel_40_blue_filled);
                        feedItem.setThumbnailForeground(
                                R.drawable.transparent_subicon);
                        feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_category_unblocked),
                                mChildName));
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_category_travel));

                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_category_travel_40_blue_filled);
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_checkmark_badge_24_neutral_4);
                        feedItem.setDisplayMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_card_category_unblocked)
                        );
                        feedItem.setDisplaySubMessage(TeenApplication.getAppContext()
                                .getString(R.string.msg_parent_card_category_travel));
                    }
                    break;

                // The LOST title is the same for both roles; only the sub-message and icons
                // differ.
                case LOST:
                    feedItem.setDisplayMessage(
                            TeenApplication.getAppContext()
                                    .getString(R.string.msg_card_lost_title));
                    if (isParentLoggedIn) {
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setDisplaySubMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_lost),
                                mChildName));
                    } else {
                        feedItem.setThumbnailBackground(
                                R.drawable.ic_rb_card_disabled_40);
                        feedItem.setThumbnailForeground(
                                R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                        feedItem.setDisplaySubMessage(
                                TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_card_lost));
                    }
                    break;

                case SPENDLIMIT100:
                case SPENDLIMIT500:
                case SPENDLIMIT0:
                    feedItem.setThumbnailBackground(
                            R.drawable.ic_rb_card_40);
                    feedItem.setThumbnailForeground(
                            R.drawable.transparent_subicon);

                    int spendLimit;
                            String spendLimitMsg;

                            // SPENDLIMIT100 maps to 100 and SPENDLIMIT500 to 500; the remaining
                            // case, SPENDLIMIT0, maps to 1000 with the third kid resource. The
                            // parent sees the number formatted into msg_parent_spend_limit_value,
                            // the child only the fixed kid text.
                            if (status.equals(ActivityMessageType.CardStatus.SPENDLIMIT100)) {
                                spendLimit = 100;
                                spendLimitMsg = TeenApplication.getAppContext()
                                        .getString(R.string.msg_kid_spend_limit_100);
                            } else if (status.equals(ActivityMessageType.CardStatus.SPENDLIMIT500)) {
                                spendLimit = 500;
                                spendLimitMsg = TeenApplication.getAppContext()
                                        .getString(R.string.msg_kid_spend_limit_500);
                            } else {
                                spendLimit = 1000;
                                spendLimitMsg = TeenApplication.getAppContext()
                                        .getString(R.string.msg_kid_spend_limit_1500);
                            }

                            if(isParentLoggedIn) {
                                feedItem.setDisplayMessage(
                                        TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_spend_limit_changed,
                                                        mChildName));
                                feedItem.setDisplaySubMessage(
                                        TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_spend_limit_value,
                                                        spendLimit));
                            } else {
                                feedItem.setDisplayMessage(
                                        TeenApplication.getAppContext()
                                                .getString(R.string.msg_kid_spend_limit_changed));
                                feedItem.setDisplaySubMessage(spendLimitMsg);
                            }
                    break;
                    // The parent title names the child; the limit text in the sub-message is the
                    // same for both roles.
                    case LIMIT_REACHED:
                        if(isParentLoggedIn){
                            feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                            feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                    .getString(R.string.msg_parent_card_limit_reached_title, mChildName));
                            feedItem.setDisplaySubMessage(
                                    TeenApplication.getAppContext().getString(R.string.msg_card_limit_reached));
                        } else {
                            feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                            feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                            feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                    .getString(R.string.msg_card_limit_reached_title));
                            feedItem.setDisplaySubMessage(
                                    TeenApplication.getAppContext()
                                            .getString(R.string.msg_card_limit_reached));
                        }
                        break;
                        case REPLACEMENTSHIPPED:
                            if(isParentLoggedIn){
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_card_badge_24_neutral_4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_replaced), mChildName));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_card_replaced_submsg)));
                            } else {
                                feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                                feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                        .getString(R.string.msg_kid_card_replaced));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_kid_card_replaced_submsg)));
                            }
                            break;
                        case NEWCARDSHIPPED:
                            if(isParentLoggedIn){
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_logo_badge_24_neutral4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_newshipped_title), mChildName));
                                // HtmlCompat with flag 0, the legacy mode, reads the resource's
                                // markup, and toString keeps only the plain text.
                                feedItem.setDisplaySubMessage(
                                        HtmlCompat.fromHtml(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_card_newshipped_msg), 0).toString());
                            } else {
                                feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                feedItem.setThumbnailForeground(R.drawable.transparent_subicon);
                                feedItem.setDisplayMessage(TeenApplication.getAppContext()
                                        .getString(R.string.msg_kid_card_newshipped_title));
                                feedItem.setDisplaySubMessage(
                                        HtmlCompat.fromHtml(TeenApplication.getAppContext()
                                                .getString(R.string.msg_kid_card_newshipped), 0).toString());
                            }
                            break;
                        case CARDRETURNED:
                            if(isParentLoggedIn){
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_returned_title), mChildName));
                                feedItem.setDisplaySubMessage(
                                        HtmlCompat.fromHtml(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_card_returned_msg), 0).toString());
                            } else {
                                feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_card_returned_title)));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_card_returned_msg)));
                            }
                            break;
                        case PINCHANGED:
                            if(isParentLoggedIn){
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_pin_changed_title), mChildName));
                                feedItem.setDisplaySubMessage(
                                        HtmlCompat.fromHtml(TeenApplication.getAppContext()
                                                .getString(R.string.msg_parent_pin_changed_msg), 0).toString());
                            } else {
                                feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                feedItem.setDisplayMessage(
                                        String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_child_pin_changed_title)));
                                feedItem.setDisplaySubMessage(
                                        String.format(TeenApplication.getAppContext()
                                                .getString(R.string.msg_child_pin_changed_msg)));
                            }
                            break;
                        case NEG_BAL:
                            if(isParentLoggedIn){
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_parent_card_neg_bal), mChildName));
                                feedItem.setDisplaySubMessage(
                                        TeenApplication.getAppContext().getString(R.string.neg_bal_parent_desc));
                            } else {
                                feedItem.setThumbnailBackground(R.drawable.ic_rb_card_40);
                                feedItem.setThumbnailForeground(R.drawable.ic_rb_badges_ic_alert_badge_24_neutral_4);
                                feedItem.setDisplayMessage(String.format(TeenApplication.getAppContext()
                                        .getString(R.string.msg_kid_card_neg_bal)));
                                feedItem.setDisplaySubMessage(
                                        TeenApplication.getAppContext().getString(R.string.neg_bal_kid_desc));
                            }
                            break;
                        default:
                            // Card subtypes without a case here return null and are skipped.
                            feedItem = null;
                            break;
            }
            transformedFeedItem = feedItem;
        } catch (IllegalArgumentException ia) {
            Timber.e("Activity feed received unknown subtype. ");
        }
        return transformedFeedItem;
    }

    private ActivityFeed processTransactionFeedItem(ActivityFeed feedItem) {

        // The parent side names the recipient child when one is found; the child side takes the
        // name from Commons.
        if (isParentLoggedIn) {
            ParentProfile child =
                    new HelperFunctions().findChildProfile(feedItem.getRecipientId());
            if (child != null) {
                mChildName = child.getFirstname();
            }
        } else {
            mChildName = Commons.getChildName();
        }

        // UiHelper builds the item, so a null from it also skips the item.
        return UiHelper.getTransformedTransactionItem(feedItem, isParentLoggedIn, mChildName);

    }

    private void processCommandFeedItem(ActivityFeed activityFeed) {

        try {
            // Every subtype, BILLSTATUSUPDATE included, needs content with a transactions list;
            // otherwise the payload is ignored.
            if (activityFeed != null && (activityFeed.getContent() != null) && activityFeed.getContent()
                    .getTransactions() != null) {
                // An unknown subtype throws IllegalArgumentException, which the general catch
                // logs.
                switch (ActivityMessageType.Command.valueOf(activityFeed.getSubType().toUpperCase(Locale.ROOT))) {
                    case UPDATE: {
                        // Each transaction is matched by id against the list, and each match
                        // publishes on its own.
                        for (ActivityFeed activity : activityFeed.getContent().getTransactions()) {
                            updateAndPublishMessageList(activity);
                        }
                    }
                    break;

                    case DELETE: {
                        for (ActivityFeed activity : activityFeed.getContent().getTransactions()) {
                            deleteAndPublishMessageList(activity);
                        }
                    }
                    break;

                    // Only the profile refresh is posted; the list is not changed.
                    case BILLSTATUSUPDATE:
                        mIsProfileRefreshedRequired.postValue(true);
                        break;
                }
            }
        } catch (Exception e) {
            if (e instanceof IllegalStateException) {
                Timber.e("Activity feed received unknown subtype.");

            }

            Timber.e("Activity feed exception: " + e);
        }
    }

    /**
     * Removes the first non-header entry whose id matches, ignoring case, and publishes only if
     * something was removed. When the match is entry 1 and entry 2 is already a header, the top
     * group holds a single item, so its header at index 0 is removed first.
     */
    private void deleteAndPublishMessageList(ActivityFeed activityFeed) {
        // A null item is ignored and nothing is published.
        if (activityFeed == null) {
            return;
        }

        boolean updated = false;
        try {
            if (mMessageList != null && mMessageList.size() > 0) {
                ActivityFeed aFeed = null;
                Iterator itr = mMessageList.iterator();


                while (itr.hasNext()) {
                    aFeed = (ActivityFeed) itr.next();
                    if (FeedItemMessageType.HEADER != aFeed.getMessageType()) {
                        if (aFeed.getId().equalsIgnoreCase(activityFeed.getId())) {
                            // Example: [Today, x, older header, y]; deleting x removes Today
                            // first, leaving [older header, y]. The break right after the removal
                            // keeps the iterator from advancing over a changed list, which would
                            // throw ConcurrentModificationException.
                            if (mMessageList.size() > 2 && mMessageList.get(1) == aFeed
                                    && mMessageList.get(2).getMessageType() ==
                                    FeedItemMessageType.HEADER) {
                                mMessageList.remove(mMessageList.get(0));
                            }
                            mMessageList.remove(aFeed);
                            updated = true;
                            break;
                        }

                    }
                }

                // Publishes only after a removal, so an id not in the list causes no delivery.
                if (updated) {
                    setMessageList(mMessageList);
                }
            }
        } catch (Exception e) {
            Timber.e("Error while checking existing messages...");
        }
    }

    private void updateAndPublishMessageList(ActivityFeed activityFeed) {
        boolean updated = false;

        // Runs for both roles, unlike the other lookups; a recipient that is not a child leaves
        // mChildName unchanged.
        ParentProfile child =
                new HelperFunctions().findChildProfile(activityFeed.getRecipientId());

        if (child != null) {
            mChildName = child.getFirstname();
        }

        try {
            // With an empty list, an update whose subtype equals TRANSACTION_EXPIRED seeds the raw
            // item at index 0, so the loop below finds it by its own id and treats it as an
            // existing entry.
            if (this.mMessageList != null && this.mMessageList.size() <= 0 && activityFeed != null
                    &&
                    activityFeed.getSubType().equals(
                            ActivityMessageType.Transaction.TRANSACTION_EXPIRED)) {
                this.mMessageList.add(0, activityFeed);
            }


            if (activityFeed != null && mMessageList != null && mMessageList.size() > 0) {
                ActivityFeed aFeed = null;
                Iterator itr = mMessageList.iterator();
                // index follows the iterator position, headers included; the break keeps it at the
                // matched entry.
                int index = 0;

                while (itr.hasNext()) {
                    aFeed = (ActivityFeed) itr.next();
                    if (FeedItemMessageType.HEADER != aFeed.getMessageType()) {
                        if (aFeed.getId().equalsIgnoreCase(activityFeed.getId())) {
                            ActivityFeed feedItem = UiHelper.getTransformedTransactionItem(
                                    activityFeed, isParentLoggedIn, mChildName);
                            // A null transform leaves the entry alone and the search goes on over
                            // later entries.
                            if (feedItem != null) {
                                // Updates dated today move to the top, under the Today header;
                                // others are replaced in place and keep their position.
                                if (DateUtils.isToday(UiHelper.getTimeFromString(activityFeed.getTimestamp()))) {
                                    // Removing by index first keeps the entry from showing twice.
                                    // Example: [Today, a, older header, t] updated with t from
                                    // today gives [Today, a, older header], then [Today, t, a,
                                    // older header].
                                    mMessageList.remove(index);

                                    if(mMessageList != null && !mMessageList.isEmpty() &&
                                            !mMessageList.get(0).getDisplayMessage().equals(
                                                    TeenApplication.getAppContext().getString(R.string.today)))
                                        mMessageList.add(0,
                                            UiHelper.getHeaderFeedItem(TeenApplication.getAppContext()
                                                    .getString(R.string.today)));
                                    activityFeed.setIsNew(true);

                                    // The entry currently at index 1 will sit directly below
                                    // the moved item after insertion at index 1, so the same-type
                                    // flag is taken from it.
                                    if (mMessageList.size() >= 2
                                            && activityFeed.getType().equals(mMessageList.get(1).getType())){
                                            activityFeed.setPrevItemIsSameType(true);
                                    }
                                    mMessageList.add(1, activityFeed);

                                } else {
                                    mMessageList.set(index, feedItem);
                                }
                                updated = true;
                                // The break stops iteration right after the list changed, so the
                                // iterator does not throw ConcurrentModificationException.
                                break;
                            }
                        }
                    }
                    index++;
                }

                if (updated) {
                    setMessageList(mMessageList);
                }

            }
        } catch (Exception e) {
            Timber.e("Error while checking existing messages...");
        }
    }

    public void updateFeedtLastViewed() {
        // The current instant in UTC as ISO-8601 text from Joda; it is sent to the server and, on
        // success, stored on the profile.
        final String updatedLastViewedTimeStamp = DateTime.now(DateTimeZone.UTC).toString();

        // Sent with the stored SSO access token as a Bearer header; a failure is only logged and
        // changes nothing locally.
        RestClient.famMoneyWebService()
                .updateLastViewedFeedTime("Bearer " + NicoPrefs.getSSOAccessToken(),
                        updatedLastViewedTimeStamp)
                .enqueue(new ApiCallback<ResponseBody>() {
            @Override
            public void onFailure(NMError error) {
                Timber.e("Error while update alert last viewed timestamp.");
            }

            @Override
            public void onSuccess(ResponseBody response) {
                Timber.d("Success update alert last viewed timestamp.");
                if (updatedLastViewedTimeStamp != null && !updatedLastViewedTimeStamp.isEmpty()) {
                    updateProfile(updatedLastViewedTimeStamp);
                }
                // Posted after updateProfile has stored the new value, so observers that reload
                // the profile see it.
                mIsProfileRefreshedRequired.postValue(true);
            }
        });
    }

    private void updateProfile(final String lastViewedTimestamp) {
        // Reads the stored profile, whichever role is signed in.
        ParentProfile user = NicoPrefs.getCurrentLoggedInParentProfile();

        try {
            // A value Commons.DATE_FORMAT cannot parse leaves mLastViewedTime unchanged, but the
            // string is still saved to the profile below.
            Date parsed = Commons.DATE_FORMAT.parse(lastViewedTimestamp);
            mLastViewedTime = new DateTime(parsed.getTime());
        } catch (Exception ex) {
        }

        if (user != null) {
            user.setFeedLastViewedAt(lastViewedTimestamp);
            // Writes the changed profile back through NicoPrefs, so the next instance of this
            // class reads this last-viewed time in initInfo.
            NicoPrefs.setCurrentLoggedInParentProfile(user);
        }
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public int getFamilySelectionPosition(){
        return mFamilySelectionPosition;
    }

    public void setFamilySelectionPosition(int position){
        mFamilySelectionPosition = position;
    }

    public ParentProfile getChildFiltered() {
        return mChildFiltered;
    }

    public void setChildFiltered(ParentProfile childFiltered) {
        this.mChildFiltered = childFiltered;
    }
}
