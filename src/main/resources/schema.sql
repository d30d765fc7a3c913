create table if not exists account (userid varchar(100) primary key, password varchar(100), login_type varchar(50), login_args varchar(1000));
create table if not exists account_role (userid varchar(100), role varchar(100));
create table if not exists domain (id int primary key, name varchar(100), ref_parent_id int);
create table if not exists domain_app (ref_domain_id int, access_point varchar(100));
