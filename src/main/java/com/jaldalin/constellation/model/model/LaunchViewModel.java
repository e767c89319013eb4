/*
 * Restores the saved user at startup. It reads the stored values for XysUser's fields and, when a
 * userid is present, rebuilds an XysUser and installs it as MyApplication's current user for the
 * other models to read.
 */
package com.jaldalin.constellation.model.model;

import android.content.Context;
import android.text.TextUtils;

import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.Configuration;
import com.jaldalin.constellation.MyApplication;
import com.jaldalin.constellation.model.bean.XysUser;
import com.jaldalin.constellation.model.impl.LaunchViewModelImpl;
import com.jaldalin.constellation.view.impl.IBaseViewImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LaunchViewModel extends BaseModel implements LaunchViewModelImpl {
    public LaunchViewModel(IBaseViewImpl rootview) {
        super(rootview);
    }

    public void loadUserInfo(Context context) {
        List<String> keys = new ArrayList<>();
        // The key list follows XysUser's declared field names, so the literal keys read below must
        // match those names.
        Field[] fields = XysUser.class.getDeclaredFields();
        for (Field field : fields) {
            String key=field.getName();
            keys.add(key);
        }
        Map<String,String> map= AppUtil.getInstance().getFromShareRefence(Configuration.SP_UESER,keys);
        XysUser user=new XysUser();
        String userid=map.get("userid");

        // With no saved userid nothing is installed. Otherwise both userid and id must parse as
        // integers, or Integer.parseInt throws NumberFormatException.
        if(!TextUtils.isEmpty(userid)) {

            user.setUserid(Integer.parseInt(userid));
            user.setId(Integer.parseInt(map.get("id")));
            user.setChannel(map.get("channel"));
            user.setCreattime(map.get("creattime"));
            user.setMoblietype(map.get("moblietype"));
            user.setMoblieunique(map.get("moblieunique"));
            user.setOrigin(map.get("origin"));
            user.setUsername(map.get("username"));


            MyApplication.setmXysUser(user);
        }
    }
}
