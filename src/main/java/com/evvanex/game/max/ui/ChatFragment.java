/*
 * Extends the kit's chat page and registers itself as the kit's helper, so the kit calls back here
 * to tag outgoing messages, open details, handle avatar and bubble taps, and supply custom rows.
 * ChatRowProvider maps a message's type attribute to a 1-based row kind, and each kind to a
 * presenter. Screens started for a result report back through onActivityResult, which then sends
 * messages, edits the input or updates the list; these are the card picker, the @-picker, the chat
 * and group details, and the invitation details via the activity. The fragment keeps two kinds of
 * state across these paths. The @-mention picks are filled by the picker and used up when the next
 * group text is sent. The red packet and transfer draw processes are kept in fields so that later
 * results and onDestroy can reach them.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.adorkable.iosdialog.AlertDialog;
import com.evvanex.game.max.DemoHelper;
import com.evvanex.game.max.JDLM.WebViewActivity;
import com.evvanex.game.max.R;
import com.evvanex.game.max.widget.ChatRowConferenceInvitePresenter;
import com.evvanex.game.max.widget.EaseChatRecallPresenter;
import com.evvanex.game.max.widget.EaseChatVoiceCallPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.DxHelper.SrcTypeHelper;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.paySpecies.hnaPay.DrawRedPacketProcess;
import com.hyphenate.easeui.paySpecies.hnaPay.DrawTransferProcess;
import com.hyphenate.easeui.paySpecies.hnaPay.PayRedPacketProcess;
import com.hyphenate.easeui.paySpecies.hnaPay.PayTransferProcess;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.ui.DxHelperDetailActivity;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.EaseAddGroupNotifyRowText;
import com.hyphenate.easeui.widget.chatrow.EaseBusinessCardRowText;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatTrembleRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.chatrow.EaseGroupNotifyRowText;
import com.hyphenate.easeui.widget.chatrow.EaseHbBackChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseOpenNtcChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseQrCodeAddGroupNotifyRowText;
import com.hyphenate.easeui.widget.chatrow.EaseRedPacketRowProvider;
import com.hyphenate.easeui.widget.chatrow.EaseRenewNtcChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseRichTextMsgRowText;
import com.hyphenate.easeui.widget.chatrow.EaseSysNtcChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseSysNtcWelfareChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseTfBackChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseTxAddAndTxOkChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseTxFailChatRowText;
import com.hyphenate.easeui.widget.presenter.EaseChatDefaultPresenter;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;
import com.hyphenate.easeui.widget.presenter.EaseRedPacketPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

/**
 * The app's chat page, hosted by ChatActivity (and DxChatActivity for game rooms): the kit's chat page
 * with the app's message rows (by the message's "type" attribute, see EaseChatTextExtTypeEnum), the
 * extend menu (picture, red packet, transfer for 1:1, business card), the chat details button,
 * long-press actions (copy, forward, collect, delete), @-mentions in groups, re-sending a message handed over
 * as "forward_msg_id", and the bubble taps that open red packets, transfers, links, cards and notices.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {
    /** Started by the group invitation rows on the activity (EaseDxInvitationDetails). */
    public static final int REQUEST_CODE_INVITATION = 6;
    /**
     * Request codes for screens this fragment starts itself. onActivityResult dispatches on the
     * code alone, so each must differ from the others, from REQUEST_CODE_INVITATION and from the
     * kit's red packet code.
     */
    private static final int REQUEST_CODE_BUSINESS_CARD = 11;
    private static final int REQUEST_CODE_PICK_AT_USER = 12;
    private static final int REQUEST_CODE_SINGLE_DETAILS = 13;
    private static final int REQUEST_CODE_GROUP_DETAILS = 14;

    /** Call records and invitations (the kit's attributes on text messages). */
    private static final String ATTR_VOICE_CALL = "is_voice_call";
    private static final String ATTR_VIDEO_CALL = "is_video_call";
    private static final String ATTR_CONFERENCE_ID = "conferenceId";
    /**
     * A recalled message carries this flag; it gets its own row and is left out of copy, forward
     * and collect.
     */
    private static final String ATTR_RECALL = "message_recall";

    /**
     * The extend menu panel. The more button toggles it, and tapping any of its items hides it
     * again.
     */
    private View extendMenu;
    /**
     * Usernames picked in the @-picker since the last sent message, possibly with duplicates or
     * AT_ALL. onSetMessageAttributes checks them against the final text and then empties the list.
     */
    private final List<String> atUsers = new ArrayList<>();
    /**
     * Kept in a field so onActivityResult can hand the red packet screen's result back to the
     * process that started it.
     */
    private DrawRedPacketProcess drawRedPacketProcess;
    /**
     * The most recent transfer process. A new transfer tap and onDestroy both call activityDestroy
     * on it before it is replaced or dropped.
     */
    private DrawTransferProcess drawTransferProcess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registered before the kit's own onActivityCreated runs, so the helper is already in
        // place when the kit continues its setup.
        setChatFragmentHelper(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        View root = getView();
        extendMenu = root.findViewById(R.id.chat_extend_menu);
        root.findViewById(R.id.chat_btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the panel does not open underneath it.
                hideSoftKeyboard();
                // Each tap flips the panel between shown and gone.
                extendMenu.setVisibility(extendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel closes before the action runs, so it is not left open behind a screen
                // the action may start.
                extendMenu.setVisibility(View.GONE);
                onExtendMenuItemClick(v.getId());
            }
        };
        root.findViewById(R.id.chat_menu_red_packet).setOnClickListener(menuListener);
        root.findViewById(R.id.chat_menu_transfer).setOnClickListener(menuListener);
        root.findViewById(R.id.chat_menu_card).setOnClickListener(menuListener);
        // transfers go to one friend only
        root.findViewById(R.id.chat_menu_transfer).setVisibility(
                chatType == EaseChatMessageList.CHATTYPE_SINGLE ? View.VISIBLE : View.GONE);
        // Chat rooms get neither red packets nor cards. Transfer is already hidden there, so none
        // of these three items remain.
        if (chatType == EaseChatMessageList.CHATTYPE_CHATROOM) {
            root.findViewById(R.id.chat_menu_red_packet).setVisibility(View.GONE);
            root.findViewById(R.id.chat_menu_card).setVisibility(View.GONE);
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so only typing a single '@'
                // opens the picker. For example, typing "hi @" opens it once, while pasting "@ab"
                // (count 3) or deleting text (count 0) does not.
                if (chatType == EaseChatMessageList.CHATTYPE_GROUP && count == 1 && s.charAt(start) == '@') {
                    startActivityForResult(new Intent(getActivity(), PickAtUserActivity.class)
                            .putExtra("groupId", toChatUsername), REQUEST_CODE_PICK_AT_USER);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        // Chat rooms hide the details button, which matches onEnterToChatDetails: it opens nothing
        // for a chat room.
        titleBar.setRightImageResource(R.drawable.more_icon);
        titleBar.setRightLayoutVisibility(chatType == EaseChatMessageList.CHATTYPE_CHATROOM ? View.GONE : View.VISIBLE);
        // The id is removed from the arguments before forwarding. A later setUpView with the same
        // arguments, such as after the view is recreated, therefore does not send the message a
        // second time.
        String forwardMsgId = fragmentArgs.getString("forward_msg_id");
        if (forwardMsgId != null) {
            fragmentArgs.remove("forward_msg_id");
            forwardMessage(forwardMsgId);
        }
    }

    @Override
    protected void onConversationInit() {
        super.onConversationInit();
        // the server may deliver a red packet or transfer more than once
        DxUserMethod.moveSameRedpacket(new ArrayList<>(conversation.getAllMessages()));
    }

    /**
     * The pay processes run the red packet and transfer flows themselves. The card picker instead
     * returns through onActivityResult with REQUEST_CODE_BUSINESS_CARD.
     */
    private void onExtendMenuItemClick(int id) {
        if (id == R.id.chat_menu_red_packet) {
            new PayRedPacketProcess(getActivity(), toChatUsername, chatType).start();
        } else if (id == R.id.chat_menu_transfer) {
            new PayTransferProcess(getActivity(), toChatUsername, chatType).start();
        } else if (id == R.id.chat_menu_card) {
            startActivityForResult(new Intent(getActivity(), ForwardBusinessCardActivity.class)
                    .putExtra("username", toChatUsername)
                    .putExtra("chattype", chatType), REQUEST_CODE_BUSINESS_CARD);
        }
    }

    /** Re-sends the message with this id into this chat (from ForwardMessageActivity / CollectionShareActivity). */
    private void forwardMessage(String msgId) {
        // Only a message found in the local store can be forwarded; an unknown id is ignored
        // without any notice.
        EMMessage source = EMClient.getInstance().chatManager().getMessage(msgId);
        if (source == null) {
            return;
        }
        if (source.getType() == EMMessage.Type.TXT) {
            // A new text message is built for this chat instead of resending the old one. Only url
            // and card messages keep their type and data attributes; any other attributes of the
            // source are not copied.
            EMMessage message = EMMessage.createTxtSendMessage(((EMTextMessageBody) source.getBody()).getMessage(), toChatUsername);
            String type = source.getStringAttribute("type", "");
            if ("url".equals(type) || "DXBusinessCardMessageType".equals(type)) {
                message.setAttribute("type", type);
                message.setAttribute("data", source.getStringAttribute("data", ""));
            }
            sendMessage(message);
        } else if (source.getType() == EMMessage.Type.IMAGE) {
            // Images are resent from the local file. A message whose file is missing is skipped
            // without any notice.
            String path = ((EMImageMessageBody) source.getBody()).getLocalUrl();
            if (path != null && new File(path).exists()) {
                sendImageMessage(path);
            }
        } else {
            Toast.makeText(getActivity(), R.string.chat_forward_unsupported, Toast.LENGTH_SHORT).show();
        }
    }

    // ---- results ----

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The red packet result goes to the draw process whatever the result code, including a
        // cancel or null data, and the list is then redrawn. This is why it runs before the OK
        // check below.
        if (requestCode == EaseRedPacketPresenter.REQUEST_CODE_RED_PACKET) {
            if (drawRedPacketProcess != null) {
                drawRedPacketProcess.onActivityResult(resultCode, data);
                messageList.refresh();
            }
            return;
        }
        // Every other result counts only when the child screen returned OK and supplied data.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_BUSINESS_CARD:
                sendBusinessCard(data.getStringExtra("type"), data.getStringExtra("data"), data.getStringExtra("leave"));
                break;
            case REQUEST_CODE_PICK_AT_USER:
                inputAtUsername(data.getStringExtra("username"));
                break;
            case REQUEST_CODE_SINGLE_DETAILS:
                if (data.getBooleanExtra("clearSingleChatLog", false)) {
                    // Clearing the chat log on the details screen also empties this conversation's
                    // loaded messages and redraws the list.
                    conversation.clearAllMessages();
                    messageList.refresh();
                }
                break;
            case REQUEST_CODE_GROUP_DETAILS:
                if (data.getBooleanExtra("isRemoved", false)) {
                    // When the group details report that the user was removed, the chat closes
                    // together with its hosting activity.
                    getActivity().finish();
                }
                break;
            case REQUEST_CODE_INVITATION:
                // operatPos is the list position of the invitation row. The -1 default means no
                // row gets marked as handled.
                agreeInvitation(data.getStringArrayExtra("newmembers"), data.getIntExtra("operatPos", -1));
                break;
            default:
                break;
        }
    }

    private void sendBusinessCard(String type, String cardData, String leave) {
        // Without card data nothing is sent, not even the optional note.
        if (TextUtils.isEmpty(cardData)) {
            return;
        }
        // The card travels as a text message with a fixed body, and its type and data attributes
        // carry the card itself. The optional note follows as a separate plain text message.
        EMMessage message = EMMessage.createTxtSendMessage(getString(R.string.chat_card_body), toChatUsername);
        message.setAttribute("type", type);
        message.setAttribute("data", cardData);
        sendMessage(message);
        if (!TextUtils.isEmpty(leave)) {
            sendTextMessage(leave);
        }
    }

    private void inputAtUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // The username is kept for onSetMessageAttributes, which decides at send time whether the
        // name still appears in the text.
        atUsers.add(username);
        // The '@' is already in the input, so only the display name and a space are added; for
        // example, "@" becomes "@Name ".
        String name = EaseAtMessageHelper.AT_ALL.equals(username) ? getString(R.string.chat_at_all)
                : EaseUserUtils.getCanUserName(username);
        // With no cursor position (-1), the name is appended at the end of the input.
        inputView.getText().insert(inputView.getSelectionStart() < 0 ? inputView.length() : inputView.getSelectionStart(), name + " ");
    }

    /**
     * The owner or an admin confirmed an invitation (EaseDxInvitationDetails): the invited users join the
     * group, the server records who brought them, and the invitation row shows as handled.
     */
    private void agreeInvitation(final String[] newMembers, int position) {
        if (newMembers == null || newMembers.length == 0) {
            return;
        }
        // The row is read on the UI thread now, before the list can change during the network
        // call.
        final EMMessage invitation = position >= 0 ? messageList.getItem(position) : null;
        // The sender of the invitation message is sent to the server as the inviter.
        final String inviter = invitation != null ? invitation.getFrom() : null;
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking SDK call, so it runs on a new thread. On failure the toast is
                    // posted back to the UI thread, and neither the server record nor the row is
                    // touched.
                    EMClient.getInstance().groupManager().addUsersToGroup(toChatUsername, newMembers);
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "添加群成员失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The server gets the source record only after the join succeeded, with
                        // the new members joined into one string.
                        SrcTypeHelper.addGroupSrcToServer(activity, SrcTypeHelper.GroupSrc_Invition,
                                DxUserMethod.StringsToStr_usrID(newMembers), toChatUsername, inviter, null);
                        if (invitation != null) {
                            // agreeType 1 marks the invitation as handled. The message is updated
                            // in the conversation and also saved, so the mark stays after the
                            // messages are loaded again.
                            invitation.setAttribute("agreeType", 1);
                            conversation.updateMessage(invitation);
                            EMClient.getInstance().chatManager().saveMessage(invitation);
                        }
                        messageList.refresh();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The transfer process is released together with the page.
        if (drawTransferProcess != null) {
            drawTransferProcess.activityDestroy();
        }
    }

    // ---- EaseChatFragmentHelper ----

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Every outgoing message gets the sender attributes first. The @ handling below applies
        // only to group text messages with pending picks.
        DemoHelper.getInstance().setSenderAttributes(message);
        if (chatType == EaseChatMessageList.CHATTYPE_GROUP && message.getType() == EMMessage.Type.TXT && !atUsers.isEmpty()) {
            String text = ((EMTextMessageBody) message.getBody()).getMessage();
            List<String> mentioned = new ArrayList<>();
            // A pick counts only if "@" plus its display name is still in the text, so deleted
            // names drop out and duplicates collapse. For example, picks [a, b, a] with display
            // names A and B, with only "@A" left in the text, give "a".
            for (String username : atUsers) {
                // A kept @all replaces every other mention and ends the scan. An @all whose text
                // was deleted is simply skipped.
                if (EaseAtMessageHelper.AT_ALL.equals(username)) {
                    if (text.contains("@" + getString(R.string.chat_at_all))) {
                        mentioned.clear();
                        mentioned.add(EaseAtMessageHelper.AT_ALL);
                        break;
                    }
                } else if (text.contains("@" + EaseUserUtils.getCanUserName(username)) && !mentioned.contains(username)) {
                    mentioned.add(username);
                }
            }
            if (!mentioned.isEmpty()) {
                // The mentions are stored comma-joined, for example "u1,u2".
                message.setAttribute(EaseAtMessageHelper.AT_LIST_KEY, TextUtils.join(",", mentioned));
            }
            // The picks are cleared after every group text, whether anyone was mentioned or not,
            // so they never carry over to the next message.
            atUsers.clear();
        }
    }

    @Override
    public void onEnterToChatDetails() {
        if (chatType == EaseChatMessageList.CHATTYPE_GROUP) {
            // A group that is not in the local group list shows a notice instead of opening
            // details.
            if (EMClient.getInstance().groupManager().getGroup(toChatUsername) == null) {
                Toast.makeText(getActivity(), R.string.chat_no_group, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class)
                    .putExtra("groupId", toChatUsername), REQUEST_CODE_GROUP_DETAILS);
        } else if (chatType == EaseChatMessageList.CHATTYPE_SINGLE) {
            startActivityForResult(new Intent(getActivity(), SingleChatDetailActivity.class)
                    .putExtra("userId", toChatUsername), REQUEST_CODE_SINGLE_DETAILS);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        // A null name or the user's own avatar does nothing.
        if (username == null || username.equals(EMClient.getInstance().getCurrentUser())) {
            return;
        }
        Intent intent = new Intent(getActivity(), UserProfileActivity.class).putExtra("username", username);
        if (chatType == EaseChatMessageList.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                return;
            }
            String me = EMClient.getInstance().getCurrentUser();
            // The owner and admins can always open profiles. Other members are stopped only when
            // the tapped user is not a friend and the group bans member friending.
            boolean manager = me.equals(group.getOwner()) || group.getAdminList().contains(me);
            if (!manager && !EaseUserUtils.getUserInfo(username).getIsfriend() && banMemberFriend(group)) {
                new AlertDialog(getActivity()).builder().setTitle("提示")
                        .setMsg(getString(R.string.chat_ban_member_friend)).show();
                return;
            }
            // These extras tell the profile screen the user was reached from this group, with the
            // group id as the source's extra.
            intent.putExtra("intFrom", 2)
                    .putExtra("friendSrcType", SrcTypeHelper.FriendSrc_Group)
                    .putExtra("friendSrcExt", toChatUsername);
        }
        startActivity(intent);
    }

    /** The group's announcement (JSON) "banMemberFriend": "1", or no setting, keeps members from adding each other. */
    private static boolean banMemberFriend(EMGroup group) {
        try {
            // For example, an announcement of {"banMemberFriend":"0"} allows adding, while "1"
            // bans it. Plain text or a missing key throws and counts as banned.
            return "1".equals(new JSONObject(group.getAnnouncement()).getString("banMemberFriend"));
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returning true marks the tap as handled here. False leaves it to the kit and the row
        // presenters.
        String type = message.getStringAttribute("type", "");
        Activity activity = getActivity();
        switch (type) {
            case "redpacket":
                // The process is given this fragment, so the red packet screen's result comes back
                // to onActivityResult here.
                drawRedPacketProcess = new DrawRedPacketProcess(this, chatType, toChatUsername, message,
                        EaseRedPacketPresenter.REQUEST_CODE_RED_PACKET);
                drawRedPacketProcess.setHnaPayCallBack(new ToastCallBack());
                drawRedPacketProcess.start();
                return true;
            case "zhuanzhang":
                // Any earlier transfer process is released before a new one takes its place.
                if (drawTransferProcess != null) {
                    drawTransferProcess.activityDestroy();
                }
                drawTransferProcess = new DrawTransferProcess(activity, chatType, toChatUsername, message,
                        EaseRedPacketPresenter.REQUEST_CODE_TRANSFER);
                drawTransferProcess.setHnaPayCallBack(new ToastCallBack());
                drawTransferProcess.setConversation(conversation);
                drawTransferProcess.setMessageList(messageList);
                drawTransferProcess.checkHnaPayTransfer();
                return true;
            case "url":
                // A link message opens its data's "link" field in the web view. Bad JSON or an
                // empty link ignores the tap but still reports it as handled.
                String link = jsonField(message.getStringAttribute("data", ""), "link");
                if (!TextUtils.isEmpty(link)) {
                    startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", link));
                }
                return true;
            case "DXBusinessCardMessageType":
                // A card opens the profile of the user named by its "dxtxId" field, with the same
                // empty check.
                String cardUser = jsonField(message.getStringAttribute("data", ""), "dxtxId");
                if (!TextUtils.isEmpty(cardUser)) {
                    startActivity(new Intent(activity, UserProfileActivity.class).putExtra("username", cardUser));
                }
                return true;
            case "sysNtc":
                // Welfare notices open nothing on tap; only plain helper notices open their detail
                // screen.
                if (!isWelfareNotice(message)) {
                    startActivity(new Intent(activity, DxHelperDetailActivity.class).putExtra("message", message));
                }
                return true;
            case "openNtc":
                startActivity(new Intent(activity, DxOpenNtcDetailActivity.class).putExtra("message", message));
                return true;
            case "renewNtc":
                startActivity(new Intent(activity, DxRenewNtcDetailActivity.class).putExtra("message", message));
                return true;
            case "txAdd":
            case "txOk":
            case "txFail":
                startActivity(new Intent(activity, TxAddDetailActivity.class).putExtra("message", message));
                return true;
            default:
                break;
        }
        // A call record starts a new call of the same kind, video when the video flag is set and
        // voice otherwise. The call goes to the other side: the sender of a received record or the
        // receiver of a sent one.
        if (message.getBooleanAttribute(ATTR_VOICE_CALL, false) || message.getBooleanAttribute(ATTR_VIDEO_CALL, false)) {
            Class<?> screen = message.getBooleanAttribute(ATTR_VIDEO_CALL, false) ? VideoCallActivity.class : VoiceCallActivity.class;
            startActivity(new Intent(activity, screen).putExtra("username",
                    message.direct() == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo()));
            return true;
        }
        // conference invitations: ChatRowConferenceInvitePresenter opens the conference
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(final EMMessage message) {
        final String type = message.getStringAttribute("type", "");
        // Plain text means a text message with no type and none of the conference, recall or call
        // markers; only these can be copied.
        final boolean plainText = message.getType() == EMMessage.Type.TXT && type.isEmpty()
                && message.ext().get(ATTR_CONFERENCE_ID) == null && !message.getBooleanAttribute(ATTR_RECALL, false)
                && !message.getBooleanAttribute(ATTR_VOICE_CALL, false) && !message.getBooleanAttribute(ATTR_VIDEO_CALL, false);
        // Forward is offered for plain text, images, links and cards, the same set forwardMessage
        // can rebuild.
        boolean forwardable = plainText || message.getType() == EMMessage.Type.IMAGE
                || "url".equals(type) || "DXBusinessCardMessageType".equals(type);
        ActionSheetDialog sheet = new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true);
        if (plainText) {
            sheet.addSheetItem(getString(R.string.chat_action_copy), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
                            Toast.makeText(getActivity(), R.string.chat_copied, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        if (forwardable) {
            sheet.addSheetItem(getString(R.string.chat_action_forward), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            startActivity(new Intent(getActivity(), ForwardMessageActivity.class)
                                    .putExtra("forward_msg_id", message.getMsgId()));
                        }
                    });
        }
        // Collect is offered only for plain text and images, the two kinds collect() turns into a
        // favourite.
        if (plainText || message.getType() == EMMessage.Type.IMAGE) {
            sheet.addSheetItem(getString(R.string.chat_action_collect), ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            collect(message);
                        }
                    });
        }
        // Delete is always offered; it removes the message from this conversation and redraws the
        // list.
        sheet.addSheetItem(getString(R.string.chat_action_delete), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        conversation.removeMessage(message.getMsgId());
                        messageList.refresh();
                    }
                });
        sheet.show();
    }

    /** Adds a text or a picture to the user's favourites (the "收藏" page lists, edits and shares them). */
    private void collect(EMMessage message) {
        // The account and token go in the query, and the favourite itself goes in the form body.
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        FormBody.Builder body = new FormBody.Builder();
        // Type 1 sends the image's remote URL; type 0 sends the text.
        if (message.getType() == EMMessage.Type.IMAGE) {
            body.add("type", "1").add("content", ((EMImageMessageBody) message.getBody()).getRemoteUrl());
        } else {
            body.add("type", "0").add("content", ((EMTextMessageBody) message.getBody()).getMessage());
        }
        // A success toast is the only feedback; the error callback does nothing.
        new HttpClientCall_Back(getActivity(), "/user/addStore", params, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType back) {
                Toast.makeText(getActivity(), R.string.chat_collected, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onback_error(HttpBackType back) {
            }

            @Override
            public void isClick() {
            }
        }).post(body);
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatRowProvider();
    }

    /**
     * Returns "" when the JSON cannot be parsed, so callers only need to check for empty.
     */
    private static String jsonField(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    /** A "sysNtc" whose data carries a list of goods is the welfare notice, else a plain helper notice. */
    private static boolean isWelfareNotice(EMMessage message) {
        try {
            // Data that cannot be parsed counts as a plain helper notice.
            return new JSONObject(message.getStringAttribute("data", "")).has("commodityArray");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Success shows nothing here. Errors show as a toast, but only while the fragment is still
     * attached and the message is not empty.
     */
    private class ToastCallBack implements HnaPayCallBack {
        @Override
        public void resultOK(int flag, String result) {
        }

        @Override
        public void resultERR(int flag, String error) {
            if (getActivity() != null && !TextUtils.isEmpty(error)) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ---- rows ----

    /** Row kinds of the chat list (1-based, as the kit's custom row provider counts them). */
    private static final List<String> ROW_TYPES = Arrays.asList(
            "redpacket", "url", "SYSNOTICE", "zhuanzhang", "GroupNotify", "OwnerAgreeInvite",
            "scanningGroupQRCodeApplyAddGroup", "DXChatTrembleMessageType", "txAdd", "txOk", "txFail", "hbBack",
            "sysNtc", "openNtc", "renewNtc", "tfBack", "DXBusinessCardMessageType", "RichTextMsg");
    /**
     * The extra kinds follow the listed types. With 18 types, welfare is 19, conference 20, call
     * 21, recall 22 and unknown 23.
     */
    private static final int ROW_WELFARE = ROW_TYPES.size() + 1;
    private static final int ROW_CONFERENCE = ROW_TYPES.size() + 2;
    private static final int ROW_CALL = ROW_TYPES.size() + 3;
    private static final int ROW_RECALL = ROW_TYPES.size() + 4;
    private static final int ROW_UNKNOWN_TYPE = ROW_TYPES.size() + 5;

    /**
     * Gives every message kind the app knows its presenter: money and link messages go to the kit fork's
     * red packet provider / presenter, notices and cards to their rows, call and conference records and
     * recalled messages to the app's presenters; a text message of a type this version does not know gets
     * the default row (hidden unless the message asks otherwise).
     */
    private class ChatRowProvider implements EaseCustomChatRowProvider {
        /**
         * One provider for money and link rows, created once with this provider rather than once
         * per row.
         */
        private final EaseRedPacketRowProvider moneyRows = new EaseRedPacketRowProvider(getActivity());

        @Override
        public int getCustomChatRowTypeCount() {
            // Kinds run from 1 to ROW_UNKNOWN_TYPE, so the highest kind is also the count; 0 is
            // left for the kit's own rows.
            return ROW_UNKNOWN_TYPE;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            String type = message.getStringAttribute("type", "");
            // A listed type maps to its list position plus one; for example, "url" at index 1
            // gives kind 2. A sysNtc carrying goods moves to ROW_WELFARE instead.
            int index = ROW_TYPES.indexOf(type);
            if (index >= 0) {
                return "sysNtc".equals(type) && isWelfareNotice(message) ? ROW_WELFARE : index + 1;
            }
            // Non-text messages without a listed type keep the kit's own rows (0).
            if (message.getType() != EMMessage.Type.TXT) {
                return 0;
            }
            // For text, recall wins over conference, and conference wins over call, so a message
            // with several markers always gets one fixed row.
            if (message.getBooleanAttribute(ATTR_RECALL, false)) {
                return ROW_RECALL;
            }
            if (message.ext().get(ATTR_CONFERENCE_ID) != null) {
                return ROW_CONFERENCE;
            }
            if (message.getBooleanAttribute(ATTR_VOICE_CALL, false) || message.getBooleanAttribute(ATTR_VIDEO_CALL, false)) {
                return ROW_CALL;
            }
            // Plain text with no type keeps the kit's row; text with any unlisted type gets
            // ROW_UNKNOWN_TYPE.
            return type.isEmpty() ? 0 : ROW_UNKNOWN_TYPE;
        }

        @Override
        public EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // The kind is worked out again from the message, so the presenter always matches the
            // kind reported to the adapter.
            int kind = getCustomChatRowType(message);
            if (kind <= 0) {
                return null;
            }
            // Listed kinds map back to their type name by index.
            if (kind <= ROW_TYPES.size()) {
                String type = ROW_TYPES.get(kind - 1);
                if ("redpacket".equals(type) || "url".equals(type)) {
                    return moneyRows.getCustomChatRow(message, position, adapter);
                } else if ("SYSNOTICE".equals(type) || "zhuanzhang".equals(type)) {
                    return new EaseRedPacketPresenter();
                }
                // The remaining listed types, including RichTextMsg, go to NoticePresenter by
                // name.
                return new NoticePresenter(type);
            }
            if (kind == ROW_WELFARE) {
                return new NoticePresenter("welfare");
            } else if (kind == ROW_CONFERENCE) {
                return new ChatRowConferenceInvitePresenter();
            } else if (kind == ROW_CALL) {
                return new EaseChatVoiceCallPresenter();
            } else if (kind == ROW_RECALL) {
                return new EaseChatRecallPresenter();
            }
            // Only ROW_UNKNOWN_TYPE reaches this line.
            return new EaseChatDefaultPresenter();
        }
    }

    /** Builds the row of a notice, card or group message type; the group invitation rows refresh the list when handled. */
    private class NoticePresenter extends EaseChatRowPresenter {
        /**
         * The row name: either a listed type or "welfare".
         */
        private final String type;

        NoticePresenter(String type) {
            this.type = type;
        }

        @Override
        protected EaseChatRow onCreateChatRow(Context cxt, EMMessage message, int position, BaseAdapter adapter) {
            switch (type) {
                case "GroupNotify":
                    return new EaseGroupNotifyRowText(cxt, message, position, adapter);
                case "OwnerAgreeInvite":
                    return new EaseAddGroupNotifyRowText(cxt, message, position, adapter);
                case "scanningGroupQRCodeApplyAddGroup":
                    EaseQrCodeAddGroupNotifyRowText qrRow = new EaseQrCodeAddGroupNotifyRowText(cxt, message, position, adapter);
                    qrRow.setInviteCallBack(new EaseQrCodeAddGroupNotifyRowText.InviteCallBack() {
                        @Override
                        public void OnRefresh() {
                            messageList.refresh();
                        }
                    });
                    return qrRow;
                case "DXChatTrembleMessageType":
                    return new EaseChatTrembleRowText(cxt, message, position, adapter);
                case "txAdd":
                case "txOk":
                    return new EaseTxAddAndTxOkChatRowText(cxt, message, position, adapter);
                case "txFail":
                    return new EaseTxFailChatRowText(cxt, message, position, adapter);
                case "hbBack":
                    return new EaseHbBackChatRowText(cxt, message, position, adapter);
                case "sysNtc":
                    return new EaseSysNtcChatRowText(cxt, message, position, adapter);
                case "welfare":
                    return new EaseSysNtcWelfareChatRowText(cxt, message, position, adapter);
                case "openNtc":
                    return new EaseOpenNtcChatRowText(cxt, message, position, adapter);
                case "renewNtc":
                    return new EaseRenewNtcChatRowText(cxt, message, position, adapter);
                case "tfBack":
                    return new EaseTfBackChatRowText(cxt, message, position, adapter);
                case "DXBusinessCardMessageType":
                    return new EaseBusinessCardRowText(cxt, message, position, adapter);
                // RichTextMsg, and any name not matched above, gets the rich text row.
                default:
                    EaseRichTextMsgRowText richRow = new EaseRichTextMsgRowText(cxt, message, position, adapter);
                    richRow.setInviteCallBack(new EaseRichTextMsgRowText.InviteCallBack() {
                        @Override
                        public void OnRefresh() {
                            messageList.refresh();
                        }
                    });
                    return richRow;
            }
        }
    }
}
