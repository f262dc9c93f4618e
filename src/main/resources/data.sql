-- sample seller; the public key of its signing key is aXDCPfRmNs02t6Q02//KGvtd93LOfOPUwrVXyUYQSMc=
insert into subscriber values ('seller.example.com', 'seller1', 'UK1', '+T4zKI5r90XObrZnJsGb4KlBqxuDsrIbJdL8EtMocrs=', '127.0.0.1,0:0:0:0:0:0:0:1');
insert into subscriber_api values ('seller.example.com', 'on_select', 'ONDC:TRV10', null,
    '[{"operation":"default","spec":{"context":{"bpp_id":"seller.example.com"}}}]');
insert into subscriber_api values ('seller.example.com', 'on_search', 'ONDC:TRV10', null, null);
insert into subscriber_api values ('seller.example.com', 'on_recon_status', 'ONDC:TRV10', 'http://localhost:8090/on_recon_status', null);
insert into seller_on_record values ('seller.example.com', 'UK1', 'P1');
