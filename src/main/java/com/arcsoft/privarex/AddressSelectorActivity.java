/*
 * Lets the user pick a store by drilling down through address levels, or by tapping a stored home
 * entry, and returns the choice as the activity result. Each level is an AddressLevel holding
 * groups of AddressItem children and a link to its parent; currentLevel is the one on screen, and
 * back steps up that chain. Tapping a drillable item pushes a new level whose only group starts
 * with an "all" entry, then starts a SmbManager query whose callback appends results to that
 * level's last group. Tapping a final item ends in finishWithSelection, which also saves the
 * choice as the home store.
 */
package com.arcsoft.privarex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talmera.aws.R;
import com.arcsoft.privarex.data.DeviceConfig;
import com.arcsoft.privarex.smb.DistrictQuery;
import com.arcsoft.privarex.smb.SmbManager;
import com.arcsoft.privarex.smb.StoreCacheHelper;
import com.arcsoft.privarex.smb.StoreListCallback;
import com.arcsoft.privarex.utils.BackgroundTask;
import com.arcsoft.privarex.utils.ForegroundAwareActivity;
import com.arcsoft.privarex.utils.DeviceUtils;
import com.arcsoft.privarex.widget.PinnedHeaderExpandaleListView;
import com.arcsoft.esd.Ret_AddressList;
import com.arcsoft.esd.Ret_GetStoreList;

import java.util.ArrayList;

public class AddressSelectorActivity extends ForegroundAwareActivity {
	EditText searchInput;
	int backgroundColor;
	int titleColor;
	PinnedHeaderExpandaleListView groupListView;
	private ListView filterListView;
	private TextView titleView;
	GroupListAdapter groupAdapter;
	FilterListAdapter filterAdapter;
	/**
	 * Level on screen; each level pushed by a tap links back through getParent, which
	 * onBackPressed follows, so replacing it without setting the parent loses the way back.
	 */
	AddressLevel currentLevel;
	/**
	 * Created by the first showProgress and reused afterwards; showLoaded dismisses it when a
	 * query answers.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_selector);
		this.backgroundColor = this.getResources().getColor(R.color.clr_camera_setting_bg);
		this.titleColor = this.getResources().getColor(R.color.clr_camera_setting_title);
		// The smb_home_group array must name at least two groups, since loadStoreData fills groups
		// 0 and 1 and setupViews expands both; loading first also means currentLevel is set before
		// the adapters are built.
		this.loadStoreData();
		this.setupViews();
	}
	
	private void setupViews() {
		this.titleView = (TextView) this.findViewById(R.id.address_selector_tv_title);
		// Tapping the title acts as back: up one level, or out of the activity at the root.
		this.titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressSelectorActivity.this.onBackPressed();
			}
		});
		// Close leaves at once from any level, hiding the keyboard first.
		this.findViewById(R.id.address_selector_tv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.hideKeyboard(AddressSelectorActivity.this, v);
				AddressSelectorActivity.this.finish();
			}
		});
		
		this.searchInput = (EditText) this.findViewById(R.id.address_selector_et_search);
		this.searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
				
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				// Every edit, including the empty text set when a filter tap drills down, is
				// passed to the filter adapter's Filter.
				AddressSelectorActivity.this.filterAdapter.getFilter().filter(s);
			}
		});
		this.filterAdapter = new FilterListAdapter(this);
		this.filterListView = (ListView) this.findViewById(R.id.address_selector_lv_filter_list);
		this.filterListView.setAdapter(this.filterAdapter);
		this.filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				DeviceUtils.hideKeyboard(AddressSelectorActivity.this, AddressSelectorActivity.this.getWindow().getDecorView());
				// Handles a tap the same way as a group list child tap below, except that the
				// search box is also cleared.
				AddressItem item = AddressSelectorActivity.this.filterAdapter.getItemAt(position);
				if (item != null) {
					// A visible item is one to drill into; an invisible one is a final choice
					// whose name, type and id become the result.
					if (item.isVisible()) {
						// The new level is titled with the tapped item's name, since the second
						// setName replaces the first, and it is one step deeper than the current
						// level.
						AddressLevel level = new AddressLevel();
						level.setName(AddressSelectorActivity.this.currentLevel.getName());
						level.setName(item.getName());
						level.setLevel(AddressSelectorActivity.this.currentLevel.getNextLevel());
						level.setParent(AddressSelectorActivity.this.currentLevel);
						ArrayList<AddressGroup> groups = new ArrayList<AddressGroup>();
						groups.add(new AddressGroup(AddressSelectorActivity.this));
						level.setGroups(groups);
						ArrayList<AddressItem> items = new ArrayList<AddressItem>();
						// The "all" entry copies the tapped item's type and index but is
						// invisible, so tapping it finishes with the tapped area itself as the
						// choice.
						AddressItem allItem = new AddressItem(AddressSelectorActivity.this);
						allItem.setName(item.getName());
						allItem.setSuffix(AddressSelectorActivity.this.getString(R.string.smb_home_all_store));
						allItem.setVisible(false);
						allItem.setPriority(item.getPriority());
						allItem.setSelectedIndex(item.getSelectedIndex());
						items.add(allItem);
						level.setChildren(0, items);
						AddressSelectorActivity.this.currentLevel = level;
						// Clearing the search box also refilters the filter list through the
						// watcher.
						AddressSelectorActivity.this.searchInput.setText("");
						AddressSelectorActivity.this.updateTitle();
						AddressSelectorActivity.this.groupAdapter.notifyDataSetChanged();
						// Drilled levels drop the pinned header; onBackPressed inflates a fresh
						// one when it returns to level 1.
						AddressSelectorActivity.this.groupListView.setPinnedHeaderView(null);
						AddressSelectorActivity.this.groupListView.expandGroup(0);
						BackgroundTask task = null;
						// The item's type decides which query loads the next level
						int type = item.getPriority();
						// Example: a province item carries type 2 from districtFilter, so its
						// cities are loaded; a type 4 item loads its stores, passing 4 as the
						// level. Any other type starts no query, and the level shows only its
						// "all" entry.
						if (type == 2) {
							task = SmbManager.getInstance().startCityQuery(item.getSelectedIndex(), AddressSelectorActivity.this.districtFilter);
						} else if (type == 3) {
							task = SmbManager.getInstance().startCountryQuery(item.getSelectedIndex(), AddressSelectorActivity.this.districtFilter);
						} else if (type == 4) {
							task = SmbManager.getInstance().startStoreListQuery(4, item.getSelectedIndex(), AddressSelectorActivity.this.storeFilter);
						}
						// A null task means no query started, so no dialog is opened that
						// showLoaded would have to dismiss.
						if (task != null) {
							AddressSelectorActivity.this.showProgress();
						}
					} else {
						AddressSelectorActivity.this.finishWithSelection(item.getName(), item.getPriority(), item.getSelectedIndex());
					}
				}
			}
		});
		
		this.groupListView = (PinnedHeaderExpandaleListView) this.findViewById(R.id.address_selector_lv_list);
		this.groupAdapter = new GroupListAdapter(this);
		this.groupListView.setAdapter(this.groupAdapter);
		this.groupListView.setGroupIndicator(null);
		final View header = LayoutInflater.from(this).inflate(R.layout.address_selector_header,
				(ViewGroup) this.findViewById(R.id.address_selector_ll_root), false);
		this.groupListView.setPinnedHeaderView(header);
		this.groupListView.setOnScrollListener(this.groupAdapter);
		this.groupListView.expandGroup(0);
		this.groupListView.expandGroup(1);
		this.groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,
					final long id) {
				// Consuming group taps keeps users from collapsing groups; only code expands or
				// collapses them.
				return true;
			}
		});
		this.groupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(final ExpandableListView parent, final View v,
					final int groupPosition, final int childPosition, final long id) {
				DeviceUtils.hideKeyboard(AddressSelectorActivity.this, AddressSelectorActivity.this.getWindow().getDecorView());
				if (AddressSelectorActivity.this.currentLevel != null) {
					// The child is looked up in the level model, not the adapter, so list
					// positions must match the level's groups and children.
					AddressItem item = AddressSelectorActivity.this.currentLevel.getChild(groupPosition, childPosition);
					if (item != null) {
						if (item.isVisible()) {
							AddressLevel level = new AddressLevel();
							level.setName(AddressSelectorActivity.this.currentLevel.getName());
							level.setName(item.getName());
							level.setLevel(AddressSelectorActivity.this.currentLevel.getNextLevel());
							level.setParent(AddressSelectorActivity.this.currentLevel);
							ArrayList<AddressGroup> groups = new ArrayList<AddressGroup>();
							groups.add(new AddressGroup(AddressSelectorActivity.this));
							level.setGroups(groups);
							ArrayList<AddressItem> items = new ArrayList<AddressItem>();
							AddressItem allItem = new AddressItem(AddressSelectorActivity.this);
							allItem.setName(item.getName());
							allItem.setSuffix(AddressSelectorActivity.this.getString(R.string.smb_home_all_store));
							allItem.setVisible(false);
							allItem.setPriority(item.getPriority());
							allItem.setSelectedIndex(item.getSelectedIndex());
							items.add(allItem);
							level.setChildren(0, items);
							AddressSelectorActivity.this.currentLevel = level;
							// Unlike the filter path, the search text is left as it was.
							AddressSelectorActivity.this.updateTitle();
							AddressSelectorActivity.this.groupAdapter.notifyDataSetChanged();
							AddressSelectorActivity.this.groupListView.setPinnedHeaderView(null);
							AddressSelectorActivity.this.groupListView.expandGroup(0);
							BackgroundTask task = null;
							// The item's type decides which query loads the next level
							int type = item.getPriority();
							if (type == 2) {
								task = SmbManager.getInstance().startCityQuery(item.getSelectedIndex(), AddressSelectorActivity.this.districtFilter);
							} else if (type == 3) {
								task = SmbManager.getInstance().startCountryQuery(item.getSelectedIndex(), AddressSelectorActivity.this.districtFilter);
							} else if (type == 4) {
								task = SmbManager.getInstance().startStoreListQuery(4, item.getSelectedIndex(), AddressSelectorActivity.this.storeFilter);
							}
							if (task != null) {
								AddressSelectorActivity.this.showProgress();
							}
						} else {
							AddressSelectorActivity.this.finishWithSelection(item.getName(), item.getPriority(), item.getSelectedIndex());
						}
					}
				}
				// Always handled, so the list's default child click behavior does not also run.
				return true;
			}
		});
	}
	
	/**
	 * Builds the root level. Group 0 holds the stored home entries and is marked expanded only
	 * when there are some. Group 1 holds a nation entry and is always expanded. It then starts the
	 * province query, whose provinces join group 1.
	 */
	private void loadStoreData() {
		this.currentLevel = new AddressLevel();
		this.currentLevel.setName(this.getString(R.string.smb_home_chose_address));
		String[] groupNames = this.getResources().getStringArray(R.array.smb_home_group);
		ArrayList<AddressGroup> groups = new ArrayList<AddressGroup>(groupNames.length);
		for (String name : groupNames) {
			AddressGroup group = new AddressGroup(this);
			group.setName(name);
			groups.add(group);
		}
		this.currentLevel.setGroups(groups);
		
		ArrayList<SelectedStoreInfo> storeInfos = SmbManager.getInstance().queryStoreInfos(this);
		ArrayList<AddressItem> homeItems = new ArrayList<AddressItem>();
		// A null or empty result leaves group 0 empty and not marked expanded.
		if (storeInfos != null && storeInfos.size() > 0) {
			for (SelectedStoreInfo info : storeInfos) {
				AddressItem item = new AddressItem(this);
				item.setName(info.getAddress());
				item.setPriority(info.getType());
				item.setSelectedIndex(info.getId());
				// Stored entries are invisible, so tapping one finishes at once with its saved
				// address, type and id.
				item.setVisible(false);
				homeItems.add(item);
			}
		}
		this.currentLevel.setChildren(0, homeItems);
		if (homeItems.size() > 0) {
			this.currentLevel.getGroups().get(0).setExpanded(true);
		}
		
		AddressItem nationItem = new AddressItem(this);
		nationItem.setName(this.getString(R.string.smb_home_group_nation));
		// Invisible, so tapping the nation entry finishes rather than drilling down.
		nationItem.setVisible(false);
		ArrayList<AddressItem> nationItems = new ArrayList<AddressItem>();
		nationItems.add(nationItem);
		this.currentLevel.setChildren(1, nationItems);
		this.currentLevel.getGroups().get(1).setExpanded(true);
		
		// Provinces arrive in districtFilter and are appended to the last group of this level.
		BackgroundTask task = SmbManager.getInstance().startProvinceQuery(this.districtFilter);
		if (task != null) {
			this.showProgress();
		}
	}
	
	/**
	 * Returns the choice both in the RESULT_OK intent and as the saved home store. Example: name
	 * "A", type 4, id 57 puts a SelectedStoreInfo with those values into the intent and saves a
	 * DeviceConfig with them twice, once with third value 2 and once with 0, before handing it to
	 * SmbManager.
	 */
	final void finishWithSelection(final String storeName, final int type, final int id) {
		Intent data = new Intent();
		data.setAction("com.talmera.aws.ResultActionSelectStoreInfo");
		SelectedStoreInfo info = new SelectedStoreInfo();
		info.setAddress(storeName);
		info.setType(type);
		info.setId(id);
		data.putExtra("com.talmera.aws.SelectedStoreInfo", info);
		this.setResult(Activity.RESULT_OK, data);
		DeviceConfig config = new DeviceConfig();
		config.setThirdValue(2);
		config.setText(storeName);
		config.setFourthValue(type);
		config.setFifthValue(id);
		config.setLabel(SmbManager.getInstance().getAccountName());
		StoreCacheHelper.saveStore(this.getContentResolver(), config);
		// The same object is saved again with only the third value changed, so both stored entries
		// carry the same name, type, id and account label.
		config.setThirdValue(0);
		StoreCacheHelper.saveStore(this.getContentResolver(), config);
		SmbManager.getInstance().setHomeStore(config);
		this.finish();
	}

	@SuppressLint("NewApi")
	final void setFilterMode(final boolean isFilter) {
		if (isFilter) {
			this.groupListView.setVelocityScale(8f);
			this.filterListView.setVisibility(View.VISIBLE);
			this.filterAdapter.notifyDataSetChanged();
		} else {
			this.filterListView.setVisibility(View.GONE);
			this.groupListView.setVisibility(View.VISIBLE);
			this.groupAdapter.notifyDataSetChanged();
			for (int i = 0; i < this.currentLevel.getGroups().size(); ++i) {
				if (this.currentLevel.getChildren(i).size() > 0) {
					this.groupListView.expandGroup(i);
				} else {
					this.groupListView.collapseGroup(i);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// At the root, or with no level, back leaves the activity as usual.
		if (this.currentLevel == null || this.currentLevel.getParent() == null) {
			super.onBackPressed();
			return;
		}
		
		DeviceUtils.hideKeyboard(AddressSelectorActivity.this, AddressSelectorActivity.this.getWindow().getDecorView());
		if (this.currentLevel.getParent() == null) {
			if (!TextUtils.isEmpty(this.currentLevel.getCode())) {
				this.currentLevel.setCode("");
				this.setFilterMode(false);
				if (this.currentLevel.getLevel() == 1) {
					final View header = LayoutInflater.from(this).inflate(R.layout.address_selector_header,
							(ViewGroup) this.findViewById(R.id.address_selector_ll_root), false);
					this.groupListView.setPinnedHeaderView(header);
					for (int i = 0; i < this.currentLevel.getGroups().size(); ++i) {
						if (this.currentLevel.getChildren(i).size() > 0) {
							this.groupListView.expandGroup(i);
						} else {
							this.groupListView.collapseGroup(i);
						}
					}
				}
			} else {
				super.onBackPressed();
			}
		} else {
			// Stepping up discards the current level and its loaded children, so drilling down
			// again runs the query anew.
			this.currentLevel = this.currentLevel.getParent();
			this.updateTitle();
			// A level with a saved code puts it back into the search box, whose watcher reruns the
			// filter for it.
			if (!TextUtils.isEmpty(this.currentLevel.getCode())) {
				this.searchInput.setText(this.currentLevel.getCode());
			} else {
				this.groupAdapter.notifyDataSetChanged();
				// Only a level 1 view gets the pinned header back and its groups re-expanded by
				// content, rebuilding the layout that drilling down removed.
				if (this.currentLevel.getLevel() == 1) {
					final View header = LayoutInflater.from(this).inflate(R.layout.address_selector_header,
							(ViewGroup) this.findViewById(R.id.address_selector_ll_root), false);
					this.groupListView.setPinnedHeaderView(header);
					for (int i = 0; i < this.currentLevel.getGroups().size(); ++i) {
						if (this.currentLevel.getChildren(i).size() > 0) {
							this.groupListView.expandGroup(i);
						} else {
							this.groupListView.collapseGroup(i);
						}
					}
				}
			}
		}
	}
	
	final void updateTitle() {
		this.titleView.setText(this.currentLevel.getName());
	}
	
	final void showProgress() {
		// The dialog is built once; setCancelable(false) after show overrides the cancelable flag
		// passed to show, so back cannot dismiss it while a query runs. Later calls reshow the
		// same dialog.
		if (this.progressDialog == null) {
			this.progressDialog = ProgressDialog.show(AddressSelectorActivity.this,
				null, this.getString(R.string.connecting_message), true, true);
			this.progressDialog.setCancelable(false);
			this.progressDialog.setIndeterminateDrawable(this.getResources().getDrawable(R.drawable.loading_anim_large));
		} else {
			this.progressDialog.show();
		}
	}
	
	/**
	 * The districts listed for the level shown join its last group, each of the next level's type
	 * (province 2, city 3, county 4) with its place in the list as id, so a tap loads its own.
	 */
	DistrictQuery districtFilter = new DistrictQuery() {
		@Override
		public void onResult(final Ret_AddressList ret) {
			ArrayList<AddressItem> items = new ArrayList<AddressItem>();
			// The ret == 0 check stops the loop at once on failure, leaving items empty. Example:
			// at a level whose next level is 3, three names become items of type 3 with ids 0, 1
			// and 2.
			for (int i = 0; ret.ret == 0 && i < ret.addressList.length; i++) {
				AddressItem item = new AddressItem(AddressSelectorActivity.this);
				item.setName(ret.addressList[i]);
				item.setPriority(AddressSelectorActivity.this.currentLevel.getNextLevel());
				item.setSelectedIndex(i);
				items.add(item);
			}
			AddressSelectorActivity.this.showLoaded(items);
		}
	};
	
	/** The stores of a county join its level as final choices, by their company id. */
	StoreListCallback storeFilter = new StoreListCallback() {
		@Override
		public void onResult(final Ret_GetStoreList ret) {
			ArrayList<AddressItem> items = new ArrayList<AddressItem>();
			// Stores are invisible items, so a tap on one finishes with its company id instead of
			// drilling further.
			for (int i = 0; ret.ret == 0 && i < ret.storeList.length; i++) {
				AddressItem item = new AddressItem(AddressSelectorActivity.this);
				item.setName(ret.storeList[i].companyName);
				item.setPriority(AddressSelectorActivity.this.currentLevel.getNextLevel());
				item.setSelectedIndex(ret.storeList[i].companyId);
				item.setVisible(false);
				items.add(item);
			}
			AddressSelectorActivity.this.showLoaded(items);
		}
	};
	
	/** Ends the loading shown while a query ran and lists what it found; a failed query adds nothing. */
	final void showLoaded(final ArrayList<AddressItem> items) {
		this.progressDialog.dismiss();
		// On a drilled level the last group is group 0, so results follow its "all" entry; at a
		// root with two groups, last is 1 and provinces follow the nation entry.
		int last = this.currentLevel.getGroups().size() - 1;
		this.currentLevel.getChildren(last).addAll(items);
		this.groupAdapter.notifyDataSetChanged();
		// Expanding after appending shows the new rows even if the group was collapsed before.
		this.groupListView.expandGroup(last);
	}

	/**
	 * Carries a chosen store in the result intent; SmbManager.queryStoreInfos also returns these
	 * for the stored home entries.
	 */
	public static class SelectedStoreInfo implements Parcelable {
		/**
		 * Reads fields in the order writeToParcel writes them: address, type, id, then selected as
		 * a one-element boolean array; changing either side alone misreads every later field.
		 */
		final public static Parcelable.Creator<SelectedStoreInfo> CREATOR = new Parcelable.Creator<SelectedStoreInfo>() {
			@Override
			public SelectedStoreInfo createFromParcel(final Parcel source) {
				SelectedStoreInfo info = new SelectedStoreInfo();
				info.address = source.readString();
				info.type = source.readInt();
				info.id = source.readInt();
				boolean[] array = new boolean[1];
				source.readBooleanArray(array);
				info.selected = array[0];
				return info;
			}
			
			@Override
			public SelectedStoreInfo[] newArray(final int size) {
				return new SelectedStoreInfo[size];
			}
		};
		
		String address;
		/**
		 * Defaults hold when a setter is not called: type 1, id -1, not selected; selected has no
		 * setter and is only carried through the parcel.
		 */
		int type = 1;
		int id = -1;
		boolean selected = false;
		
		public void setAddress(final String address) {
			this.address = address;
		}
		
		public String getAddress() {
			return this.address;
		}
		
		public void setType(final int type) {
			this.type = type;
		}
		
		public int getType() {
			return this.type;
		}
		
		public void setId(final int id) {
			this.id = id;
		}
		
		public int getId() {
			return this.id;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		
		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			dest.writeString(this.address);
			dest.writeInt(this.type);
			dest.writeInt(this.id);
			// Wrapped in a one-element array because createFromParcel reads it back with
			// readBooleanArray into an array of that length.
			dest.writeBooleanArray(new boolean[] { this.selected });
		}
	}
}
