/*
 * Hosts a bookshelf home fragment and stacks folder management, folder contents and local search
 * fragments on top of it, each passed to addFragment. Every child is an anonymous subclass whose
 * navigation callbacks call back into this host, so opening a folder, starting a search and going
 * back all route through here. The home fragment is built once and cached, while search and
 * folder-contents fragments are rebuilt on every request with their inputs in argument bundles.
 * The latest instances are kept in fields so that hidden-state changes can be forwarded to them.
 */
package com.bratevel.phone.fragment.bookself;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratevel.phone.R;
import com.bratevel.phone.base.BaseMainFragment;

public class BaseBookSelfFragment extends BaseMainFragment{

	private BookselfHomeFragment bookSelfFragment ;
	private OfflineInFolerFragment offFolderFragment ;
	private SearchLocalFragment searLocalFragment ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public int getContentContainerId() {
		return R.id.base_bookself_layout;
	}
	
	@Override
	public Fragment getMainFragment() {
		// Lazily created, so the call from onCreateView and any later calls all return the same
		// home instance.
		if(bookSelfFragment ==null){
			bookSelfFragment = new BookselfHomeFragment(){

				@Override
				public void showFolderMag() {
					BaseBookSelfFragment.this.addFragment(getFolderFragment());
				}

				@Override
				public void showSearchFragment(String key) {
					BaseBookSelfFragment.this.addFragment(getSearchLocalFragment(key));
				}

			};
		}
		return bookSelfFragment;
	}
	
	/**文件夹管理fragment*/
	public FolderFragment getFolderFragment(){
		// A new FolderFragment is built on every call and is not stored in a field, so
		// onHiddenChanged never forwards to it.
		return new FolderFragment() {

			@Override
			public void showOfflineInFolder(String folderName,int folderId,int rank) {
				BaseBookSelfFragment.this.addFragment(getOfflineInFolerFragment(folderName, folderId, rank));
			}

			@Override
			public void showSearchFragment(String key) {
				BaseBookSelfFragment.this.addFragment(getSearchLocalFragment(key));
			}

			@Override
			public void goBack() {
				doBack();
			}
			
		};
	}
	

	/**搜索本地*/
	public SearchLocalFragment getSearchLocalFragment(String key){
		// Each search replaces the stored reference, so only the most recent search fragment
		// receives forwarded hidden-state changes.
		searLocalFragment = new SearchLocalFragment(){

			@Override
			public void goBack() {
				doBack();
			}
		}; 
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		searLocalFragment.setArguments(bundle);
		return searLocalFragment;
	}
	
	public OfflineInFolerFragment getOfflineInFolerFragment(String folderName,int folderId,int rank){
		 offFolderFragment = new OfflineInFolerFragment(){

			@Override
			public void goBack() {
				doBack();
			}

		};
		// The folder's id, display title and rank travel as arguments under the keys "folderId",
		// "title" and "rank".
		Bundle bundle = new Bundle();
		bundle.putInt("folderId", folderId);
		bundle.putString("title", folderName);
		bundle.putInt("rank", rank);
		offFolderFragment.setArguments(bundle);
		return offFolderFragment;
		
	} 
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Forwards only to children that are currently added, so instances that were replaced or
		// removed are skipped.
		if(bookSelfFragment!=null&&bookSelfFragment.isAdded()){
			bookSelfFragment.onHiddenChanged(hidden);
		}
		if(offFolderFragment!=null&&offFolderFragment.isAdded()){
			offFolderFragment.onHiddenChanged(hidden);
		}
		if(searLocalFragment!=null&&searLocalFragment.isAdded()){
			searLocalFragment.onHiddenChanged(hidden);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Inflates the host layout into the inherited rootView field and adds the home
			// fragment before the superclass builds the returned view.
			rootView=inflater.inflate(R.layout.base_folder_magazine, null);
			addFragment(getMainFragment());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void changeNight() {
		
	}

	@Override
	public void doBack() {
		// With a single item fragment, back returns to the main fragment. With more, for example
		// home plus folder plus search, the current one is removed and the fragment to show next
		// is passed along.
		if(getItemFragmentCount()==1){
			showMainFragment();
		}else{
			removeFragment(getCurrentFragment(), getShowFragment());
		}
	}
}
