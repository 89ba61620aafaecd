/*
 * STAND-IN for the device's multi-user service (the service side of IMultiUserManager, bound by
 * MultiUserServiceConstants.MULTIUSER_PROXY_INTENT_NAME). Plain and in memory: users with their
 * password and enabled/admin flags, the multi-user mode and the logged-in user. New users start
 * disabled; only an enabled user with the right password logs in, and only in multi-user mode.
 * The active user is null while the mode is off and NO_USER while nobody is logged in.
 */
package com.zalvidor.stubs;

import com.zalvidor.emdk.multiuser.IMultiUserManager;
import com.zalvidor.emdk.proxyframework.MultiUserServiceConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiUserManagerService extends IMultiUserManager.Stub {
    private static class User {
        String pwd = "";
        boolean enabled;
        boolean admin;
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private boolean multiUser;
    private String activeUser = MultiUserServiceConstants.NO_USER;

    @Override
    public synchronized boolean addUser(String userName) {
        if (userName == null || userName.isEmpty() || users.containsKey(userName)) {
            return false;
        }
        users.put(userName, new User());
        return true;
    }

    @Override
    public synchronized boolean deleteUser(String userName) {
        if (users.remove(userName) == null) {
            return false;
        }
        if (userName.equals(activeUser)) {
            activeUser = MultiUserServiceConstants.NO_USER;
        }
        return true;
    }

    @Override
    public synchronized List<String> getUsers() {
        return new ArrayList<>(users.keySet());
    }

    @Override
    public synchronized boolean getUserEnabled(String userName) {
        User user = users.get(userName);
        return user != null && user.enabled;
    }

    @Override
    public synchronized boolean enableUser(String userName) {
        return setEnabled(userName, true);
    }

    @Override
    public synchronized boolean disableUser(String userName) {
        return setEnabled(userName, false);
    }

    private boolean setEnabled(String userName, boolean enabled) {
        User user = users.get(userName);
        if (user == null) {
            return false;
        }
        user.enabled = enabled;
        return true;
    }

    @Override
    public synchronized boolean setUserPassword(String userName, String pwd) {
        User user = users.get(userName);
        if (user == null || pwd == null) {
            return false;
        }
        user.pwd = pwd;
        return true;
    }

    @Override
    public synchronized boolean setEncryptedPassword(String userName, String pwd) {
        return setUserPassword(userName, pwd);
    }

    @Override
    public synchronized boolean enableAdminPermission(String userName) {
        return setAdmin(userName, true);
    }

    @Override
    public synchronized boolean disableAdminPermission(String userName) {
        return setAdmin(userName, false);
    }

    private boolean setAdmin(String userName, boolean admin) {
        User user = users.get(userName);
        if (user == null) {
            return false;
        }
        user.admin = admin;
        return true;
    }

    @Override
    public synchronized boolean enableMultiUser() {
        multiUser = true;
        return true;
    }

    @Override
    public synchronized boolean disableMultiUser() {
        multiUser = false;
        activeUser = MultiUserServiceConstants.NO_USER;
        return true;
    }

    @Override
    public synchronized String getActiveUser() {
        return multiUser ? activeUser : null;
    }

    @Override
    public synchronized boolean isMultiUserEnabled() {
        return multiUser;
    }

    @Override
    public synchronized boolean setPassword(String oldPassword, String newPassword) {
        User user = users.get(activeUser);
        if (user == null || !user.pwd.equals(oldPassword) || newPassword == null) {
            return false;
        }
        user.pwd = newPassword;
        return true;
    }

    @Override
    public synchronized boolean login(String userName, String pwd) {
        User user = users.get(userName);
        if (!multiUser || user == null || !user.enabled || !user.pwd.equals(pwd)) {
            return false;
        }
        activeUser = userName;
        return true;
    }

    @Override
    public synchronized boolean logout() {
        if (activeUser.equals(MultiUserServiceConstants.NO_USER)) {
            return false;
        }
        activeUser = MultiUserServiceConstants.NO_USER;
        return true;
    }

    @Override
    public synchronized boolean cachedLogin(String userName, String pwd) {
        return login(userName, pwd);
    }

    @Override
    public synchronized boolean hasAdminPermission() {
        return userHasAdminPermission(activeUser);
    }

    @Override
    public synchronized boolean userHasAdminPermission(String userName) {
        User user = users.get(userName);
        return user != null && user.admin;
    }
}
