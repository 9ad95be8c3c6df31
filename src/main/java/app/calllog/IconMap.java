/*
 * Holds two static lookup tables for group icons. drawableIds maps an icon index to a drawable
 * resource, and selectIconIds maps a selection view id to an icon index. Both are filled once,
 * when the class is initialized, by instance initializers of anonymous LinkedHashMap subclasses;
 * each helper call is given the map under construction. getIconDrawable reads only the static
 * drawableIds, so every instance returns the same values.
 */
package app.calllog;

import java.util.LinkedHashMap;

import jp.co.valvilio.denwa.R;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

public class IconMap
{
  /**
   * The shared instance handed out by getInstance; it stays null until the first call.
   */
  public static IconMap instance = null;
  // icon index -> drawable resource
  public static LinkedHashMap<Integer, Integer> drawableIds = new LinkedHashMap<Integer, Integer>()
  {
    {
      // Java evaluates arguments left to right, so each inner call finishes before its outer call
      // runs: ic_list_group_all runs first and ic_bank last. Whatever these calls insert into this
      // LinkedHashMap goes in that order, which is also its iteration order. The trailing integers
      // run 0 and 1 for the innermost call, then 3 to 13, then 2, then 14 to 46 going outward. The
      // value returned by the ic_bank call becomes nextKey.
      Integer nextKey = ViewStateHelper.putMapping2(R.drawable.ic_bank, this,
          ViewStateHelper.putMapping2(R.drawable.ic_randcell, this,
          ViewStateHelper.putMapping2(R.drawable.ic_teddy_bear, this,
          ViewStateHelper.putMapping2(R.drawable.ic_smart_phone, this,
          ViewStateHelper.putMapping2(R.drawable.ic_pc, this,
          ViewStateHelper.putMapping2(R.drawable.ic_fax, this,
          ViewStateHelper.putMapping2(R.drawable.ic_microphone, this,
          ViewStateHelper.putMapping2(R.drawable.ic_guitar, this,
          ViewStateHelper.putMapping2(R.drawable.ic_onpu, this,
          ViewStateHelper.putMapping2(R.drawable.ic_bike, this,
          ViewStateHelper.putMapping2(R.drawable.ic_bicycle, this,
          ViewStateHelper.putMapping2(R.drawable.ic_car, this,
          ViewStateHelper.putMapping2(R.drawable.ic_train, this,
          ViewStateHelper.putMapping2(R.drawable.ic_airplane, this,
          ViewStateHelper.putMapping2(R.drawable.ic_fishing, this,
          ViewStateHelper.putMapping2(R.drawable.ic_gym, this,
          ViewStateHelper.putMapping2(R.drawable.ic_badminton, this,
          ViewStateHelper.putMapping2(R.drawable.ic_hot_spring, this,
          ViewStateHelper.putMapping2(R.drawable.ic_store, this,
          ViewStateHelper.putMapping2(R.drawable.ic_beer, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_star, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_shop, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_school_3, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_school_2, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_school_1, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_rakuten, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_phone, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_hospital, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_home, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_heart, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_friend, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_dog, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_default, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_company_3, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_company_2, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_company_1, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_circle_5, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_circle_4, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_circle_3, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_circle_2, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_circle_1, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_cart, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_cat, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_beauty, this,
          ViewStateHelper.putMapping2(R.drawable.ic_list_group_unknown, this, ViewStateHelper.putMapping2(R.drawable.ic_list_group_all, this, 0, 1),
          3), 4), 5), 6), 7), 8), 9), 10), 11), 12), 13), 2), 14), 15), 16), 17), 18), 19), 20), 21), 22), 23),
          24), 25), 26), 27), 28), 29), 30), 31), 32), 33), 34), 35), 36), 37), 38), 39), 40), 41), 42), 43),
          44), 45), 46);
      // The mailbox drawable is stored under the key returned by the first chain.
      Integer mailboxDrawable = R.drawable.ic_mailbox;
      put(nextKey, mailboxDrawable);
      put(nextKey, mailboxDrawable);
      // The second chain runs from ic_speech_bubble, with 47 and 48, through ic_a to ic_z, with 49
      // to 73 going outward. Its result is the key under which ic_kabuki is stored.
      put(ViewStateHelper.putMapping2(R.drawable.ic_z, this,
          ViewStateHelper.putMapping2(R.drawable.ic_y, this,
          ViewStateHelper.putMapping2(R.drawable.ic_w, this,
          ViewStateHelper.putMapping2(R.drawable.ic_x, this,
          ViewStateHelper.putMapping2(R.drawable.ic_v, this,
          ViewStateHelper.putMapping2(R.drawable.ic_u, this,
          ViewStateHelper.putMapping2(R.drawable.ic_t, this,
          ViewStateHelper.putMapping2(R.drawable.ic_s, this,
          ViewStateHelper.putMapping2(R.drawable.ic_q, this,
          ViewStateHelper.putMapping2(R.drawable.ic_p, this,
          ViewStateHelper.putMapping2(R.drawable.ic_o, this,
          ViewStateHelper.putMapping2(R.drawable.ic_n, this,
          ViewStateHelper.putMapping2(R.drawable.ic_m, this,
          ViewStateHelper.putMapping2(R.drawable.ic_l, this,
          ViewStateHelper.putMapping2(R.drawable.ic_k, this,
          ViewStateHelper.putMapping2(R.drawable.ic_j, this,
          ViewStateHelper.putMapping2(R.drawable.ic_i, this,
          ViewStateHelper.putMapping2(R.drawable.ic_h, this,
          ViewStateHelper.putMapping2(R.drawable.ic_g, this,
          ViewStateHelper.putMapping2(R.drawable.ic_f, this,
          ViewStateHelper.putMapping2(R.drawable.ic_e, this,
          ViewStateHelper.putMapping2(R.drawable.ic_d, this,
          ViewStateHelper.putMapping2(R.drawable.ic_c, this,
          ViewStateHelper.putMapping2(R.drawable.ic_b, this,
          ViewStateHelper.putMapping2(R.drawable.ic_a, this, ViewStateHelper.putMapping2(R.drawable.ic_speech_bubble, this, 47, 48), 49), 50), 51),
          52), 53), 54), 55), 56), 57), 58), 59), 60), 61), 62), 63), 64), 65), 66), 67), 68), 69), 70), 71),
          72), 73), R.drawable.ic_kabuki);
    }
  };
  // icon view id -> icon index
  public static final LinkedHashMap<Integer, Integer> selectIconIds = new LinkedHashMap<Integer, Integer>()
  {
    {
      // The same inside-out order applies here: the call taking 3 runs first and the one taking 72
      // last. The integer comes first and the view id last in these calls, and the outermost
      // result is the key mapped to 73.
      put(StringHelper.putMapping(72, this,
          StringHelper.putMapping(71, this,
          StringHelper.putMapping(70, this,
          StringHelper.putMapping(69, this,
          StringHelper.putMapping(68, this,
          StringHelper.putMapping(67, this,
          StringHelper.putMapping(66, this,
          StringHelper.putMapping(65, this,
          StringHelper.putMapping(64, this,
          StringHelper.putMapping(63, this,
          StringHelper.putMapping(62, this,
          StringHelper.putMapping(61, this,
          StringHelper.putMapping(60, this,
          StringHelper.putMapping(59, this,
          StringHelper.putMapping(58, this,
          StringHelper.putMapping(57, this,
          StringHelper.putMapping(56, this,
          StringHelper.putMapping(55, this,
          StringHelper.putMapping(54, this,
          StringHelper.putMapping(53, this,
          StringHelper.putMapping(52, this,
          StringHelper.putMapping(51, this,
          StringHelper.putMapping(50, this,
          StringHelper.putMapping(49, this,
          StringHelper.putMapping(48, this,
          StringHelper.putMapping(47, this,
          StringHelper.putMapping(46, this,
          StringHelper.putMapping(45, this,
          StringHelper.putMapping(44, this,
          StringHelper.putMapping(43, this,
          StringHelper.putMapping(42, this,
          StringHelper.putMapping(41, this,
          StringHelper.putMapping(40, this,
          StringHelper.putMapping(39, this,
          StringHelper.putMapping(38, this,
          StringHelper.putMapping(37, this,
          StringHelper.putMapping(36, this,
          StringHelper.putMapping(35, this,
          StringHelper.putMapping(34, this,
          StringHelper.putMapping(33, this,
          StringHelper.putMapping(32, this,
          StringHelper.putMapping(31, this,
          StringHelper.putMapping(30, this,
          StringHelper.putMapping(29, this,
          StringHelper.putMapping(28, this,
          StringHelper.putMapping(27, this,
          StringHelper.putMapping(26, this,
          StringHelper.putMapping(25, this,
          StringHelper.putMapping(24, this,
          StringHelper.putMapping(23, this,
          StringHelper.putMapping(22, this,
          StringHelper.putMapping(21, this,
          StringHelper.putMapping(20, this,
          StringHelper.putMapping(19, this,
          StringHelper.putMapping(18, this,
          StringHelper.putMapping(17, this,
          StringHelper.putMapping(16, this,
          StringHelper.putMapping(15, this,
          StringHelper.putMapping(14, this,
          StringHelper.putMapping(2, this,
          StringHelper.putMapping(13, this,
          StringHelper.putMapping(12, this,
          StringHelper.putMapping(11, this,
          StringHelper.putMapping(10, this,
          StringHelper.putMapping(9, this,
          StringHelper.putMapping(8, this,
          StringHelper.putMapping(7, this,
          StringHelper.putMapping(6, this,
          StringHelper.putMapping(5, this,
          StringHelper.putMapping(4, this, StringHelper.putMapping(3, this, R.id.ic_select_group_beauty, R.id.ic_select_group_cat),
          R.id.ic_select_group_cart), R.id.ic_select_group_circle_1), R.id.ic_select_group_circle_2),
          R.id.ic_select_group_circle_3), R.id.ic_select_group_circle_4), R.id.ic_select_group_circle_5),
          R.id.ic_select_group_company_1), R.id.ic_select_group_company_2), R.id.ic_select_group_company_3),
          R.id.ic_select_group_default), R.id.ic_select_group_dog), R.id.ic_select_group_friend),
          R.id.ic_select_group_heart), R.id.ic_select_group_home), R.id.ic_select_group_hospital),
          R.id.ic_select_group_phone), R.id.ic_select_group_rakuten), R.id.ic_select_group_school_1),
          R.id.ic_select_group_school_2), R.id.ic_select_group_school_3), R.id.ic_select_group_shop),
          R.id.ic_select_group_star), R.id.ic_beer), R.id.ic_store), R.id.ic_hot_spring), R.id.ic_badminton),
          R.id.ic_gym), R.id.ic_fishing), R.id.ic_airplane), R.id.ic_train), R.id.ic_car), R.id.ic_bicycle),
          R.id.ic_bike), R.id.ic_onpu), R.id.ic_guitar), R.id.ic_microphone), R.id.ic_fax), R.id.ic_pc),
          R.id.ic_smart_phone), R.id.ic_teddy_bear), R.id.ic_randcell), R.id.ic_bank), R.id.ic_mailbox),
          R.id.ic_speech_bubble), R.id.ic_a), R.id.ic_b), R.id.ic_c), R.id.ic_d), R.id.ic_e), R.id.ic_f),
          R.id.ic_g), R.id.ic_h), R.id.ic_i), R.id.ic_j), R.id.ic_k), R.id.ic_l), R.id.ic_m), R.id.ic_n),
          R.id.ic_o), R.id.ic_p), R.id.ic_q), R.id.ic_s), R.id.ic_t), R.id.ic_u), R.id.ic_v), R.id.ic_x),
          R.id.ic_w), R.id.ic_y), R.id.ic_z), R.id.ic_kabuki), 73);
    }
  };
  
  public IconMap()
  {
    // Writes the static field through this. getInstance assigns the new object right after the
    // constructor returns, so this reset does not leave instance null.
    this.instance = null;
  }
  
  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static IconMap getInstance()
  {
    if (instance == null) {
      instance = new IconMap();
    }
    return instance;
  }
  
  public int getIconDrawable(int paramInt)
  {
    // paramInt must be a key in drawableIds. For any other value get returns null and unboxing it
    // throws NullPointerException.
    return ((Integer)drawableIds.get(Integer.valueOf(paramInt))).intValue();
  }
}
