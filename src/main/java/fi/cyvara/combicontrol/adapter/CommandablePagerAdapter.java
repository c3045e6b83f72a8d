/*
 * Supplies a ViewPager with one CommandableFragment per Device and finds each fragment again
 * through a tag built from the device kind and id. instantiateItem and destroyItem queue attach,
 * add and detach steps on one shared FragmentTransaction that is opened lazily. finishUpdate
 * commits that transaction and runs it at once. setPrimaryItem tracks the page whose fragment
 * shows its options menu. setItems pushes new device objects into fragments that already exist
 * before it replaces the list.
 */
package fi.cyvara.combicontrol.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import ee.fentalix.scrolls.AbstractLogger;

import fi.cyvara.combicontrol.fragment.CommandableFragment;
import fi.cyvara.combicontrol.model.Device;
import fi.cyvara.combicontrol.model.ControllerGroup;
import fi.cyvara.combicontrol.model.Controller;

import java.util.List;

/**
 * ViewPagerAdapter deals with fragment items.
 */
public class CommandablePagerAdapter extends PagerAdapter {

  private final FragmentManager fragmentManager;

  /**
   * Open only between the first instantiateItem or destroyItem of a pager update and finishUpdate;
   * null otherwise.
   */
  private FragmentTransaction transaction = null;

  /**
   * The one fragment whose menu visibility was last set to true.
   */
  private Fragment currentFragment = null;

  private List/* <Device> */items;

  private AbstractLogger log = AbstractLogger.getLogger(this);

  public CommandablePagerAdapter(FragmentManager fm, List items) {
    this.fragmentManager = fm;
    setItems(items);
    log.debug("constructor");
  }

  /**
   * For example, a Controller with id 7 gives "android:switcher:controller:7", and any other
   * Device with id 7 gives "android:switcher:group:7". A controller and a group that share an id
   * therefore never collide.
   */
  public static String tagFor(Device commandable) {
    StringBuilder sb = new StringBuilder();
    sb.append("android:switcher:");
    if (commandable instanceof Controller) {
      sb.append("controller:");
    } else {
      sb.append("group:");
    }
    sb.append(commandable.getId());
    return sb.toString();
  }
  
  private CommandableFragment findFragment(Device commandable) {
    String tag = tagFor(commandable);
 
    Fragment frag = fragmentManager.findFragmentByTag(tag);
    if (frag instanceof CommandableFragment) {
      return (CommandableFragment)frag;
    } else {
      return null;
    }
  
  }
  
  @Override
  public int getCount() {
    return items.size();
  }

  /**
   * 
   * @param id
   * @param deviceType 0=Controller, 1=ControllerGroup
   */
  public int indexOf(long id, int deviceType) {
    // A linear scan that returns the first position where both the id and the kind match. It
    // returns -1 when nothing matches or when deviceType is neither 0 nor 1.
    int len = items.size();
    
    for (int i = 0;i < len;i++) {
      Device control = (Device)items.get(i);
      if (control.getId() == id) {
        if (deviceType == 0 && control instanceof Controller) {
          return i;
        } else if (deviceType == 1 && control instanceof ControllerGroup) {
          return i;
        }
      }
    }
    
    return -1;
  }
  
  @Override
  public Object instantiateItem(View container, int position) {
    if (transaction == null) {
      transaction = fragmentManager.beginTransaction();
    }
    
    log.debug("instantiateItem");
    
    String tag = tagFor((Device)items.get(position));
    Fragment f = fragmentManager.findFragmentByTag(tag);
    
    
    // A fragment found by tag was detached earlier, so reattaching it reuses it instead of adding
    // a duplicate.
    if (f != null) {
      transaction.attach(f);
    } else {
      // The tag lookup just came back empty, so getFragment builds a new fragment here.
      f = getFragment(position);
      transaction.add(container.getId(), f, tagFor((Device)items.get(position)));
      
    }
    // Pages other than the current one start with their menu hidden until setPrimaryItem picks
    // them.
    if (f != currentFragment) {
      f.setMenuVisibility(false);
    }
    return f;
  }

  @Override
  public Parcelable saveState() {
    // The adapter persists nothing itself; after restore, instantiateItem finds the fragments
    // again through their tags.
    return null;
  }

  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {

  }

  @Override
  public void startUpdate(View container) {

  }

  @Override
  public void destroyItem(View container, int position, Object object) {
    if (transaction == null) {
      transaction = fragmentManager.beginTransaction();
    }
    // Detach keeps the fragment in the manager under its tag, which lets a later instantiateItem
    // reattach it.
    transaction.detach((Fragment) object);
  }

  /**
   * Fragments for devices in the new list get the new objects; fragments for devices absent from
   * it are left untouched. The constructor relies on fragmentManager being assigned before it
   * calls this.
   */
  public void setItems(List _items) {
    int len = _items.size();
    for (int i = 0; i < len; i++) {
      Device commandable = (Device) _items.get(i);
      
      CommandableFragment f = findFragment(commandable);
      if (f != null) {
        f.setCommandable(commandable);
      }
    }
    
    items = _items;

  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return ((Fragment) object).getView() == view;
  }

  @Override
  public void finishUpdate(View container) {
    if (transaction != null) {
      // Committing with state loss allowed avoids an exception after the activity has saved its
      // state. Running pending transactions right away puts the added fragments in place before
      // the pager continues.
      transaction.commitAllowingStateLoss();
      transaction = null;
      fragmentManager.executePendingTransactions();
    }
  }

  @Override
  public void setPrimaryItem(View container, int position, Object object) {
    Fragment fragment = (Fragment) object;
    if (fragment != currentFragment) {
      if (currentFragment != null) {
        currentFragment.setMenuVisibility(false);
      }
      if (fragment != null) {
        fragment.setMenuVisibility(true);
      }
      currentFragment = fragment;
    }
  }

  public Fragment getFragment(int position) {
    CommandableFragment f = findFragment((Device) items.get(position));
    if (f == null) {
      return new CommandableFragment((Device)items.get(position));
    } else {
      return f;
    }
  }

}
