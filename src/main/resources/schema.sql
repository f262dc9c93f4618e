create table subscriber (subscriber_id varchar primary key, short_name varchar unique, unique_key_id varchar,
    signing_private_key varchar, allowed_hosts varchar);
create table subscriber_api (subscriber_id varchar, api varchar, domain varchar, endpoint varchar,
    transformation_spec varchar, primary key (subscriber_id, api));
create table seller_on_record (subscriber_id varchar, unique_key_id varchar, provider_id varchar);
create table audit (id bigint auto_increment primary key, type varchar, headers varchar, body varchar, context varchar,
    start_time timestamp, end_time timestamp, created_on timestamp, blip_msg varchar, error_functional varchar,
    error_technical varchar, error_stack_trace varchar);
