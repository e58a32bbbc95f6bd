package com.hyphenate.easeui.ui;

import android.support.v4.app.Fragment;

/**
 * The red-packet detail screens (EaseDxShowRedPacketAllHistoryActivity and its cloud-wallet twin)
 * declare a field of this type but show their list themselves and never create one; it is only a
 * Fragment type for that field.
 */
public class EaseDxShowRedPacketAllHistoryFragment extends Fragment {
}
