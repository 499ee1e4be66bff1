/*
 * Shows the signed-in user's chat conversations and a horizontal strip of connections on the
 * dashboard. Channels for the current user are read once from Firebase under Chat_Channel,
 * skipping any channel whose participants appear in the dashboard's block list. A child listener
 * is then attached to each channel's Channel_Message node to get its latest message. Each message
 * is enriched with the other participant's profile from Users, stored in a map keyed by channel
 * id, and the list is rebuilt newest first. Connections come from a paged HTTP request and are
 * padded with placeholder entries.
 */
package net.solvotia.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.solvotia.R;
import net.solvotia.apis.GetCall;
import net.solvotia.apis.ResponseListener;
import net.solvotia.home.DashboardActivity;
import net.solvotia.home.notification.NotificationListActivity;
import net.solvotia.home.notification.paginationProgressBarAdapter;
import net.solvotia.model.ChatChannelModel;
import net.solvotia.model.ChatMessageModel;
import net.solvotia.model.DiscoverNewUserModel;
import net.solvotia.model.UserFirebaseModel;
import net.solvotia.profile.UserProfileActivity1;
import net.solvotia.settings.invite.InviteContactsActivity;
import net.solvotia.settings.profile.ProfileSettingsActivity;
import net.solvotia.utility.Constant;
import net.solvotia.utility.DateTimeUtil;
import net.solvotia.utility.Globals;
import net.solvotia.utility.MixPanelConstant;
import net.solvotia.view.BaseFragment;

/**
 * Acts as the dashboard's toolbar option listener, the chat list adapter's action listener and the
 * click listener for the add-contact text.
 */
public class ChatListFragment extends BaseFragment implements DashboardActivity.OnOptionClickListener, ChatListAdapter.OnActionListener, View.OnClickListener {

    RecyclerView rv_chat;

    SwipeRefreshLayout swiperefresh;

    AppCompatImageView iv_no_data;

    RecyclerView rv_online_user;

    AppCompatTextView tv_add_contact;

    View bottomview;

    private View rootView;
    private Context mContext;

    /**
     * Sorted snapshot of messageList handed to the chat adapter; item clicks and openImage index
     * into it, so it must match what the adapter shows.
     */
    private ArrayList<ChatMessageModel> chatMessageList = new ArrayList<>();
    private DatabaseReference ref;
    /**
     * Latest message per channel, keyed by channel id, so a newer message for the same channel
     * replaces the older entry instead of adding a row.
     */
    private HashMap<String, ChatMessageModel> messageList = new HashMap<>();
    /**
     * Channels that passed the block-list filter; each message listener reads its channel by the
     * index it was created with.
     */
    private ArrayList<ChatChannelModel> chatChannelList = new ArrayList<ChatChannelModel>();
    private String TAG = ChatListFragment.class.getSimpleName();
    private ChatListAdapter chatListAdapter;
    private Globals globals;
    private ChatListAdapter.OnActionListener actionListener;
    private boolean loading = false;
    private OnlineUserAdapter onlineUserAdapter;
    /**
     * Every Channel_Message reference paired with its listener, kept so the listeners can be
     * detached on refresh and in onDestroyView.
     */
    private HashMap<DatabaseReference, ChildEventListener> mListenerMap = new HashMap<>();
    /**
     * Count of connections requested; it starts at 10 and grows by 10 with each pagination load.
     */
    private int pageSize = 10;
    /**
     * Connections shown in the online strip, padded with placeholder entries so the strip has at
     * least five items.
     */
    private ArrayList<DiscoverNewUserModel.Data> connectionUserList = new ArrayList<>();
    /**
     * Reported to the paginator as loading, so it does not start another load while a request is
     * pending.
     */
    private boolean connectionLoading = false;
    /**
     * True once a response brings fewer than 10 users or fails to succeed, which tells the
     * paginator to stop asking for more.
     */
    private boolean hasLoaded = false;
    /**
     * Loop counter for doRequestForChatMessage; listeners capture a copy, because this field has
     * moved on by the time they fire.
     */
    private int channelIndex;

    @Override
    public void onClick(View v) {
        try {

            // Only the add-contact view is handled; other ids fall through and do nothing.
            switch (v.getId()) {

                case R.id.tv_add_contact:
                    onAddFriendClick();
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Binds the views from the inflated layout by id and makes this fragment the add-contact click
     * handler.
     */
    public void initView(View v) {

        try {
            bottomview = v.findViewById(R.id.view);
            rv_chat = (RecyclerView) v.findViewById(R.id.rv_chat);
            iv_no_data = (AppCompatImageView) v.findViewById(R.id.iv_no_data);
            swiperefresh = (SwipeRefreshLayout) v.findViewById(R.id.swiperefresh);
            rv_online_user = (RecyclerView) v.findViewById(R.id.rv_online_user);
            tv_add_contact = (AppCompatTextView) v.findViewById(R.id.tv_add_contact);
            tv_add_contact.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The inflated view is cached in rootView, so setup and the first connection request happen
     * only once per instance; later calls reuse the view and only reset the toolbar title. The
     * host must be a DashboardActivity, since the context is cast to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat, container, false);
            initView(rootView);
            ((DashboardActivity) mContext).setActivityListener(this);
            init(rootView);

        }
        ((DashboardActivity) mContext).updateToolbarTitle(getString(R.string.text_chat));
        return rootView;
    }

    /**
     * Runs once per inflated view: it takes Globals from the application context, creates the
     * database root reference and requests the first page of connections. It runs before onResume,
     * which needs ref and globals to be set.
     */
    private void init(View rootView) {
        ButterKnife.bind(this, rootView);
        globals = (Globals) mContext.getApplicationContext();
        this.actionListener = this;
        fireBaseConfig();
        pageSize = 10;
        connectionUserList = new ArrayList<>();
        doRequestForConnection();
    }

    /**
     * Channels are reloaded on every resume, so returning from a chat shows its newest message.
     */
    @Override
    public void onResume() {
        super.onResume();
        doRequestForChatChannel();
        swiperefresh.setOnRefreshListener(() -> {

            // The spinner is hidden at once, and the reload clears and rebuilds the list in the
            // background.
            if (!loading) {
                swiperefresh.setRefreshing(false);
                doRequestForChatChannel();
            }
        });
    }

    //region-------------FIREBASE CONFIGURATIONS----------------------------------------
    private void fireBaseConfig() {
        ref = FirebaseDatabase.getInstance().getReference();
    }
    //endregion

    @Override
    public void onProfileClick() {
        startActivity(new Intent(mContext, ProfileSettingsActivity.class));
    }

    @Override
    public void onNotiClick() {
        startActivity(new Intent(mContext, NotificationListActivity.class));
    }

    /**
     * Requests connections using pageSize in the URL and the stored user token. On success the
     * users are appended, the list is padded and the adapter is refreshed. A failed call changes
     * nothing, so connectionLoading keeps its value.
     */
    private void doRequestForConnection() {
        String url = String.format(getString(R.string.get_userlist_for_checkin_url), pageSize);
        GetCall getCall = new GetCall(getActivity(), url, null, false, true, new ResponseListener() {
            @Override
            public void onSucceedToPostCall(String responseData) {

                DiscoverNewUserModel userModel = new Gson().fromJson(responseData, DiscoverNewUserModel.class);
                if (userModel != null) {
                    if (userModel.success && userModel.data != null) {
                        if (connectionUserList == null) {
                            connectionUserList = new ArrayList<>();
                        }

                        connectionUserList.addAll(userModel.data);
                        // Pads the list to five items. For example, 3 users give 5 - 3 = 2
                        // placeholders; 5 or more users add none.
                        int placeHolderItemSize = 5 - connectionUserList.size();
                        if (placeHolderItemSize > 0) {
                            for (int i = 0; i < placeHolderItemSize; i++) {
                                connectionUserList.add(new DiscoverNewUserModel.Data("ic_online_placeholder"));
                            }
                        }

                        // A page shorter than 10 is treated as the last one. For example, 7 users
                        // set hasLoaded to true, so the paginator stops.
                        if (userModel.data.size() < 10) {
                            hasLoaded = true;
                            connectionLoading = false;
                        } else {
                            hasLoaded = false;
                            connectionLoading = true;
                        }
                    } else {
                        hasLoaded = true;
                        connectionLoading = false;

                        if (connectionUserList.size() == 0) {
                            for (int i = 0; i < 5; i++) {
                                connectionUserList.add(new DiscoverNewUserModel.Data("ic_online_placeholder"));
                            }
                        }
                    }
                    setAdapter();
                }
            }

            @Override
            public void onFailedToPostCall(int statusCode, String response) {

            }
        });
        getCall.execute(globals.getUserDetails().data.token);
    }

    /**
     * Creates the online-user adapter on first use and refreshes it with the current list each
     * time. It always clears connectionLoading, so the paginator may ask for more again.
     */
    private void setAdapter() {

        connectionLoading = false;
        if (connectionUserList != null) {
            if (onlineUserAdapter == null) {
                onlineUserAdapter = new OnlineUserAdapter(mContext);
                onlineUserAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens a chat with no channel id; the chat screen is expected to find or
                        // create the channel for this user.
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        intent.putExtra("UserId", String.valueOf(connectionUserList.get(position).id_user));
                        intent.putExtra("Chat_Channel", "");
                        intent.putExtra("name", connectionUserList.get(position).first_name);
                        intent.putExtra("url", connectionUserList.get(position).media);
                        startActivity(intent);
                    }
                });
            }
            onlineUserAdapter.doRefresh(connectionUserList, globals);
            // The layout manager, adapter and paginator are set up only the first time, so later
            // refreshes do not attach them again.
            if (rv_online_user.getAdapter() == null) {
                LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                rv_online_user.setLayoutManager(llm);
                rv_online_user.setAdapter(onlineUserAdapter);

                // Pagination is attached only if the first fill already has at least 10 items,
                // meaning the first page was full. A first page with fewer entries never gets
                // infinite scroll.
                if (connectionUserList.size() > 9) {
                    Paginate.with(rv_online_user, callbacks)
                            .setLoadingTriggerThreshold(1)
                            .addLoadingListItem(true)
                            .setLoadingListItemCreator(new paginationProgressBarAdapter())
                            .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                                @Override
                                public int getSpanSize() {
                                    return 1;
                                }
                            })
                            .build();

                }
            }
        }
    }

    /**
     * Shows the chat list when it has items, otherwise the no data image
     */
    private void handleEmptyMessageList(boolean isVisible) {
        if (isVisible) {
            iv_no_data.setVisibility(View.GONE);
            rv_chat.setVisibility(View.VISIBLE);
        } else {
            iv_no_data.setVisibility(View.VISIBLE);
            rv_chat.setVisibility(View.GONE);

        }
    }

    /**
     * doRequest to get all chat channel
     */
    private void doRequestForChatChannel() {
        messageList.clear();
        chatChannelList.clear();
        if (globals.getUserDetails() != null) {
            ref.child("Chat_Channel").child(String.valueOf(globals.getUserDetails().data.id_user)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {
                        if (snapshot.exists()) {
                            for (DataSnapshot mSnapshot : snapshot.getChildren()) {
                                if (mSnapshot.exists()) {
                                    ChatChannelModel model = mSnapshot.getValue(ChatChannelModel.class);
                                    // A channel is kept only if neither participant is in the
                                    // dashboard's block list, so blocked users never appear in the
                                    // chat list.
                                    if (model != null
                                            && !DashboardActivity.blockUserList.contains(model.getChat_User1())
                                            && !DashboardActivity.blockUserList.contains(model.getChat_User2())) {
                                        if (mSnapshot.getKey() != null) {
                                            chatChannelList.add(mSnapshot.getValue(ChatChannelModel.class));
                                        }
                                    }
                                }
                            }
                            doRequestForChatMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Log.e(TAG, error.getMessage());
                }
            });
            // Runs right away, before the channel callback, so the just-cleared map is rendered
            // and the no-data image shows until messages arrive.
            setMessageAdapter();
        }
    }

    /**
     * Listens for the latest message of each chat channel
     */
    private void doRequestForChatMessage() {
        // detach listeners of a previous request before forgetting them
        removeAllChildListener();
        // Clearing after removal means the map only ever holds listeners for the current channel
        // list.
        if (mListenerMap != null) {
            mListenerMap.clear();
        }

        for (channelIndex = 0; channelIndex < chatChannelList.size(); channelIndex++) {
            DatabaseReference ref1 = ref.child("Channel_Message").child(chatChannelList.get(channelIndex).getChat_Channel_ID());
            final int finalJ = channelIndex;
            ChildEventListener childEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot snapshot, String previousChildName) {

                    if (snapshot.exists()) {
                        ChatMessageModel messageModel = snapshot.getValue(ChatMessageModel.class);
                        if (messageModel != null) {
                            // Checks the captured index against the current list, because a later
                            // refresh may have cleared or shrunk chatChannelList before this
                            // callback runs.
                            if (chatChannelList != null && chatChannelList.size() > 0 && finalJ <= chatChannelList.size() - 1) {
                                loadFromChatMessageModel(messageModel, chatChannelList.get(finalJ).getChat_Channel_ID(), chatChannelList.get(finalJ).getChat_User1(), chatChannelList.get(finalJ).getChat_User2());
                            }
                        }
                    }
                }

                @Override
                public void onChildChanged(@NonNull DataSnapshot snapshot, String previousChildName) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot snapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot snapshot, String previousChildName) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            mListenerMap.put(ref1, childEventListener);
            ref1.orderByKey().limitToLast(1).addChildEventListener(childEventListener);
        }

    }

    /**
     * Fills the message with the other user's details and stores it for the chat list
     */

    private void loadFromChatMessageModel(ChatMessageModel messageModel, String str_key, String chat_user1, String chat_user2) {
        try {
            String ID;
            // If the current user is chat_user2 the other party is chat_user1; otherwise it is
            // chat_user2.
            if (chat_user2.equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                ID = chat_user1;
            } else {
                ID = chat_user2;
            }
            messageModel.setChatID(str_key);
            ref.child("Users").child(ID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    try {
                        if (snapshot.exists()) {
                            UserFirebaseModel model = snapshot.getValue(UserFirebaseModel.class);
                            if (model != null) {
                                messageModel.setProfile_pic(model.getProfile_pic());
                                messageModel.setFirstname(model.getFirst_name());
                                messageModel.setLastname(model.getLast_name());
                            }
                            String messageDate = messageModel.getMessage_Date();
                            // Turns an ISO timestamp such as 2000-01-01T00:00:00+0000 into epoch
                            // milliseconds stored as a string, the form the sort comparator parses
                            // with Long.parseLong. On a parse error the original string is kept.
                            DateFormat dtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                            try {
                                Date date = dtf.parse(messageDate);
                                if (date != null) {
                                    messageModel.setMessage_Date(String.valueOf(date.getTime()));
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Sets the other participant as sender and the current user as
                            // receiver, whoever actually sent the message. The click and openImage
                            // logic then resolves the other user from the sender field.
                            if (chat_user2.equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                                messageModel.setSender_ID(chat_user1);
                                messageModel.setReceiver_ID(chat_user2);
                            } else {
                                messageModel.setSender_ID(chat_user2);
                                messageModel.setReceiver_ID(chat_user1);
                            }
                            if (messageList != null) {
                                messageList.put(str_key, messageModel);
                            }
                            setMessageAdapter();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds chatMessageList as a new list from the map's values. The adapter and the item-click
     * handler read that field, so they always see the latest snapshot.
     */
    private void setMessageAdapter() {
        chatMessageList.clear();
        chatMessageList = new ArrayList<ChatMessageModel>(messageList.values());

        if (chatListAdapter == null) {
            chatListAdapter = new ChatListAdapter(getActivity(), actionListener);
            chatListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String ID;
                    if (chatMessageList.get(position).getSender_ID().equals(String.valueOf(globals.getUserDetails().data.id_user))) {
                        ID = chatMessageList.get(position).getReceiver_ID();
                    } else {
                        ID = chatMessageList.get(position).getSender_ID();
                    }
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("UserId", ID);
                    intent.putExtra("Chat_Channel", chatMessageList.get(position).getChatID());
                    intent.putExtra("name", chatMessageList.get(position).getFirstname() + " " + chatMessageList.get(position).getLastname());
                    intent.putExtra("url", chatMessageList.get(position).getProfile_pic());
                    startActivity(intent);
                }
            });
        }

        if (!chatMessageList.isEmpty()) {
            // Sorts newest first: each epoch value is formatted through DateTimeUtil and the
            // strings are compared with o2 before o1. The adapter is reattached on every refresh.
            Collections.sort(chatMessageList, new Comparator<ChatMessageModel>() {
                @Override
                public int compare(ChatMessageModel o1, ChatMessageModel o2) {
                    return DateTimeUtil.formatDateTimeFull(Long.parseLong(o2.getMessage_Date())).compareTo(DateTimeUtil.formatDateTimeFull(Long.parseLong(o1.getMessage_Date())));
                }
            });
            chatListAdapter.doRefresh(chatMessageList, globals);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            rv_chat.setLayoutManager(llm);
            rv_chat.setAdapter(chatListAdapter);
            rv_chat.setHasFixedSize(false);
        }
        // An empty map leaves the adapter as it was but switches the screen to the no-data image.
        handleEmptyMessageList(chatMessageList != null ? chatMessageList.size() > 0 : false);
    }

    /**
     * Detaches the message listeners so they stop firing once the view is gone.
     */
    @Override
    public void onDestroyView() {
        removeAllChildListener();
        super.onDestroyView();
    }

    /**
     * Removes each stored listener from its reference but leaves the map's entries in place;
     * doRequestForChatMessage clears the map after calling this.
     */
    private void removeAllChildListener() {
        if (mListenerMap != null) {
            for (Map.Entry<DatabaseReference, ChildEventListener> entry : mListenerMap.entrySet()) {
                entry.getKey().removeEventListener(entry.getValue());
            }
        }
    }

    /**
     * A successful result for request code 101 drops the cached view and detaches and reattaches
     * the fragment. The next onCreateView then inflates a new view and runs init again, which
     * reloads the connections.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                rootView = null;
                if (getFragmentManager() != null)
                    getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        }
    }

    /**
     * Paginator hooks: onLoadMore raises pageSize by 10 and requests again, while isLoading and
     * hasLoadedAllItems report connectionLoading and hasLoaded.
     */
    private Paginate.Callbacks callbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            connectionLoading = true;
            pageSize += 10;
            doRequestForConnection();
        }

        @Override
        public boolean isLoading() {
            return connectionLoading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return hasLoaded;
        }

    };

    /**
     * Opens the profile of the conversation's other participant; the sender/receiver ids are
     * strings here and are parsed to an int for the profile screen. Age, location, headline and
     * images are passed empty.
     */
    @Override
    public void openImage(int position) {
        String ID;
        if (chatMessageList.get(position).getSender_ID().equals(String.valueOf(globals.getUserDetails().data.id_user))) {
            ID = chatMessageList.get(position).getReceiver_ID();
        } else {
            ID = chatMessageList.get(position).getSender_ID();
        }

        Intent intent = new Intent(mContext, UserProfileActivity1.class);
        intent.putExtra("UserId", Integer.parseInt(ID));
        intent.putExtra(Constant.BT_From_Discover, false);
        intent.putExtra("first_name", chatMessageList.get(position).firstname);
        intent.putExtra("last_name", chatMessageList.get(position).lastname);
        intent.putExtra("age", "");
        intent.putExtra("display_location", "");
        intent.putExtra("Image", new ArrayList<>());
        intent.putExtra("display_headline", "");
        startActivity(intent);
    }

    /**
     * Tracks an analytics event, increments a per-person counter for it, and then opens the
     * contact invite screen.
     */
    public void onAddFriendClick() {
        Globals.getInstance().MixpanelInitializeAndTrackEvent(MixPanelConstant.MIXPANEL_EVENT_CHAT_ADD_YOUR_FRIENDS);
        Globals.getInstance().mixpanel.getPeople().increment(MixPanelConstant.MIXPANEL_EVENT_CHAT_ADD_YOUR_FRIENDS, 1);
        startActivity(new Intent(mContext, InviteContactsActivity.class));
    }
}
