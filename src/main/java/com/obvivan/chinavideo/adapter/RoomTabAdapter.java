/*
 * Supplies the four fragments and titles of a room's tab pager: public chat, private chat,
 * audience and the box tab. getItem maps positions 0 to 2 explicitly, and any other position falls
 * through to BoxFragment.
 */
package com.obvivan.chinavideo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obvivan.chinavideo.fragment.AudienceFragment;
import com.obvivan.chinavideo.fragment.BoxFragment;
import com.obvivan.chinavideo.fragment.PriChatFragment;
import com.obvivan.chinavideo.fragment.PubChatFragment;

public class RoomTabAdapter extends FragmentPagerAdapter{
	private String[] TITLES = { "公聊", "私聊", "观众", "百宝箱" };
	private String r_id;
	private String a_id;
	
	public RoomTabAdapter(FragmentManager fm,String room_id,String anchor_id) {
		super(fm);
		this.r_id = room_id;
		this.a_id = anchor_id;
	}

	@Override
	public Fragment getItem(int position) {
		// The audience fragment takes (room, anchor) while the box fragment takes (anchor, room);
		// keep this argument order.
		return (position==0)?PubChatFragment.getIntance():(position ==1)?PriChatFragment.getIntance()
				:(position==2)?AudienceFragment.getIntance(r_id, a_id):BoxFragment.getIntance(a_id,r_id);
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
	
    @Override
	public CharSequence getPageTitle(int position) {
		return TITLES[position];
	}
    /**
     * Returns the adapter's own array, so a caller that writes into it changes the page titles.
     */
    public String[] getTITLES(){
    	return TITLES;
    }

}
