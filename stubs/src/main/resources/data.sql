-- Demo rows of the platform stand-in; every demo password is 123456
insert into s_dept (id, dept_name, menu_type) values (1, '总部', 0), (2, '物业公司', 2);
insert into s_user_core (id, user_name, nick_name, password, phonenumber, user_type, status, org_id, modify_pwd, create_time) values
	(1, 'admin', '管理员', '$2a$10$6EtEMgP4GUG3.LV5ex6OieSdcEylpqfywyOSfbRf0CggaXXZUSMeG', '13800000001', 1, 0, 1, 0, 20260101000000),
	(2, 'zhangsan', '张三', '$2a$10$6EtEMgP4GUG3.LV5ex6OieSdcEylpqfywyOSfbRf0CggaXXZUSMeG', '13800000002', 99, 0, 1, 1, 20260101000000),
	(3, 'wuye', '物业管理员', '$2a$10$6EtEMgP4GUG3.LV5ex6OieSdcEylpqfywyOSfbRf0CggaXXZUSMeG', '13800000003', 2, 0, 2, 1, 20260101000000),
	(4, 'lisi', '李四（停用）', '$2a$10$6EtEMgP4GUG3.LV5ex6OieSdcEylpqfywyOSfbRf0CggaXXZUSMeG', '13800000004', 99, 1, 1, 1, 20260101000000);
insert into s_user_role (user_id, role_id) values (1, '1'), (2, '2'), (3, '3'), (4, '2');
insert into s_menu (menu_id, parent_id, menu_name, menu_type, url, perms, component, order_num, icon, icon_info, status, visible, scope) values
	('100', '0', '系统管理', 'M', null, null, 'Layout', 1, 'system', null, 0, '0', 1),
	('101', '100', '用户管理', 'C', '/system/user/**', 'system:user:list', 'system/user/index', 1, 'user', null, 0, '0', 1),
	('102', '101', '用户新增', 'F', null, 'system:user:add', null, 1, null, null, 0, '0', 1),
	('103', '100', '日志管理', 'C', '/system/log/**', 'system:log:list', 'system/log/index', 2, 'log', null, 1, '0', 1),
	('104', '100', '隐藏菜单', 'C', '/system/hidden/**', 'system:hidden:view', 'system/hidden/index', 3, null, null, 0, '1', 1),
	('200', '0', '物业服务', 'M', null, null, 'Layout', 2, 'property', null, 0, '0', 2),
	('201', '200', '报修管理', 'C', '/property/repair/**', 'property:repair:list', 'property/repair/index', 1, null, 'repair.png,repair_active.png', 0, '0', 2);
insert into s_role_menu (role_id, menu_id) values ('1', '100'), ('1', '101'), ('1', '102'), ('1', '103'), ('1', '104'),
	('2', '200'), ('2', '201'), ('3', '101');
