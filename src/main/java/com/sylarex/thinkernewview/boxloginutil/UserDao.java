/*
 * Provides login and registration calls that post a User as content through BaseDao.execute and
 * cast the decoded reply to User, which is null when content is null.
 */
package com.sylarex.thinkernewview.boxloginutil;

import com.sylarex.thinkernewview.data.User;

public class UserDao extends BaseDao {

	public User login(String phone, String password,int AppType) throws Exception {
		return (User) execute(new HttpPostJsonRequest(
				BaseDao.HTTP_SERVER_HOST + USER_LOGIN_PATH, 
				new User(phone, password),
				User.class,
				AppType));
	}
	
	public User addUser(User user,int AppType) throws Exception {
		return (User) execute(new HttpPostJsonRequest(
				BaseDao.HTTP_SERVER_HOST + USER_ADD_USER_PATH, 
				user,
				User.class,
				AppType));
	}
	
}
