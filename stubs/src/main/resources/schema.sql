-- Stand-in for the platform's tables that the security module reads and writes (H2)
create table s_dept (id bigint primary key, dept_name varchar(64), menu_type int default 0);
create table s_user_core (id bigint primary key, user_name varchar(64) unique, nick_name varchar(64), password varchar(100),
	phonenumber varchar(20), user_type int, status int default 0, org_id bigint default 0, modify_pwd int default 0, create_time bigint default 0);
create table s_user_role (user_id bigint, role_id varchar(64));
create table s_menu (menu_id varchar(64) primary key, parent_id varchar(64), menu_name varchar(64), menu_type char(1), url varchar(200),
	perms varchar(100), component varchar(200), order_num int default 0, icon varchar(100), icon_info varchar(200),
	status int default 0, visible varchar(1) default '0', scope int default 0);
create table s_role_menu (role_id varchar(64), menu_id varchar(64));
create table s_user_login (login_id varchar(64) primary key, user_id bigint, uuid varchar(64), client_type varchar(16), ip varchar(64), login_time bigint);
create table s_login_info (info_id bigint primary key, user_id bigint, user_name varchar(64), status varchar(8), msg varchar(200), login_time bigint,
	login_location varchar(64), browser varchar(64), ipaddr varchar(64), os varchar(64));
