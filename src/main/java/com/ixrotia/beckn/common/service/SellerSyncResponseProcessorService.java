/*
 * Forwards a seller's callback request to the gateway, to a buyer app or to a configured
 * reconciliation endpoint, and audits each stage. doPost looks up subscriber and API settings,
 * checks the remote host, builds auth headers, audits the request, sends it, and then audits the
 * outcome and an ACK or NACK back to the seller. processSellerInternalSyncResponseAndBuyerCallBack
 * takes a seller's synchronous reply to a buyer request. When the domain and callback action
 * match, it validates and transforms that reply, adds provider-id and remoteHost headers, and
 * passes it to doPost through the injected onApiService bean.
 */
package com.ixrotia.beckn.common.service;

import com.bazaarvoice.jolt.JsonUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixrotia.beckn.api.enums.ContextAction;
import com.ixrotia.beckn.api.model.common.Context;
import com.ixrotia.beckn.api.model.object.ObjectRequest;
import com.ixrotia.beckn.common.builder.HeaderBuilder;
import com.ixrotia.beckn.common.builder.ResponseBuilder;
import com.ixrotia.beckn.common.enums.AuditType;
import com.ixrotia.beckn.common.exception.ApplicationException;
import com.ixrotia.beckn.common.exception.ErrorCode;
import com.ixrotia.beckn.common.model.AckNackResponseModel;
import com.ixrotia.beckn.common.model.AuditFlagModel;
import com.ixrotia.beckn.common.model.AuditModel;
import com.ixrotia.beckn.common.model.SellerOnRecordModel;
import com.ixrotia.beckn.common.model.SubscriberApiModel;
import com.ixrotia.beckn.common.model.SubscriberModel;
import com.ixrotia.beckn.common.sender.Sender;
import com.ixrotia.beckn.common.validator.ResponseValidator;

import java.text.MessageFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;
import java.util.function.BiPredicate;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class SellerSyncResponseProcessorService {

    private static final Logger log = LoggerFactory.getLogger(SellerSyncResponseProcessorService.class);

    @Autowired
    private ResponseBuilder responseBuilder;

    @Autowired
    private HeaderBuilder authHeaderBuilder;

    @Autowired
    private AuditService auditService;

    @Autowired
    private SubscriberService subscriberService;

    @Autowired
    private Sender sender;

    @Autowired
    private ResponseValidator responseValidator;

    @Autowired
    private CommonService commonService;

    @Value("${beckn.gateway.url}")
    private String gatewayUrl;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private SchemaTransformationService schemaTransformationService;

    @Autowired
    private SellerSchemaValidationService sellerSchemaValidationService;

    @Autowired
    private CacheService cacheService;

    /**
     * True only when the list is non-empty and at least one entry's uniqueKeyId equals the
     * subscriber's, ignoring case; buildRequestHeadersForBuyerCallBack relies on this before it
     * calls Optional.get.
     */
    public BiPredicate<List<SellerOnRecordModel>, SubscriberModel> isSorPresent = (sorList, subscriberModel) ->
            CollectionUtils.isNotEmpty(sorList) && sorList.stream().anyMatch(sor -> (sor.getUniqueKeyId().equalsIgnoreCase(subscriberModel.getUniqueKeyId())));

    /**
     * Prefix that isValidCallBackAction requires, after trimming and lowercasing, at the start of
     * the callback action.
     */
    private final String CALLBACK_IDENTIFIER = "on";

    /**
     * Self reference of this bean, used to re-enter doPost for sync-response callbacks instead of
     * calling it on this.
     */
    @Autowired
    private SellerSyncResponseProcessorService onApiService;

    /**
     * False when the configured API has no domain, so no callback is made; otherwise compares the
     * configured domain with the buyer context domain, ignoring case.
     */
    public BiPredicate<Context, SubscriberApiModel> validDomainForSyncCall = (buyerContext, apiModel) -> ObjectUtils.isNotEmpty(apiModel.getDomain()) && apiModel.getDomain().equalsIgnoreCase(buyerContext.getDomain());

    // callback action must start with "on" and end with the original action
    public BiPredicate<String, String> isValidCallBackAction = (onAction, action) -> StringUtils.isNotEmpty(onAction) && StringUtils.isNotEmpty(action)
            && onAction.trim().toLowerCase().startsWith(CALLBACK_IDENTIFIER) && onAction.toLowerCase().trim().endsWith(action.toLowerCase());

    /**
     * Requires a "remoteHost" request header with at least one value, because its first entry is
     * read without a check. Send failures are not rethrown: they become a NACK body with HTTP 200,
     * so the caller always gets a response entity.
     */
    public ResponseEntity<String> doPost(final HttpHeaders requestHeaders, final String body, Context ctx, Instant start, String urlId) throws Exception {
        String api = ctx.getAction();

        log.info("Going to validate json request before sending to seller for api {}", api);
        ResponseEntity<String> responseToSeller = responseBuilder.buildResponseEntity(ctx);

        // a) collect config params
        String bppId = ctx.getBppId();
        SubscriberModel subscriberModel = null;
        SubscriberApiModel apiModel = null;
        // The three reconciliation callbacks look up subscriber and API config by urlId; every
        // other action uses the context's bpp id.
        if (!("on_recon_status".equalsIgnoreCase(api) || "on_receiver_recon".equalsIgnoreCase(api) || "on_collector_recon".equalsIgnoreCase(api))) {
            subscriberModel = subscriberService.getSubscriberById(bppId);
            apiModel = subscriberService.getSubscriberApi(bppId, api);

        } else {
            subscriberModel = subscriberService.getSubscriberById(urlId);
            apiModel = subscriberService.getSubscriberApi(urlId, api);
        }

        // Logs bppId even for reconciliation actions, whose lookup used urlId.
        log.info("configuration found for subscriberid: {} and api: {}", bppId, api);

        // b)check remote hosts
        commonService.validateRemoteHostIPs(subscriberModel, requestHeaders.get("remoteHost").get(0));

        // c) build auth header
        HttpHeaders headers = authHeaderBuilder.buildHeaders(body, getProviderId(requestHeaders), subscriberModel, apiModel);
        log.info("auth header build completed as {}", headers);

        // audit new request received
        AuditModel fields = AuditModel.builder().type(commonService.findSuccessAuditType(ctx.getAction())).headers(headers).body(body).context(ctx).startTime(start).endTime(Instant.now())
                .createdOn(LocalDateTime.now()).blipMsg(body).auditFlags(AuditFlagModel.builder().database(true).build()).build();
        // This first audit records the outgoing request under the action's success audit type
        // before anything is sent.
        auditService.audit(fields);

        // d) build url
        String url = buildUrl(ctx, apiModel);

        // e) send
        boolean isError=false;
        // Selects between gateway and buyer handling: on_search decides the response check used
        // for auditing and the error code on failure.
        boolean isOnSearch=ContextAction.ON_SEARCH.name().equalsIgnoreCase(ctx.getAction());
        try {
            String response = sender.send(url, headers, body, apiModel);
            // Both the buyer and the gateway checks run on every response, but only the one
            // matching isOnSearch feeds the audit type and functional error.
            AckNackResponseModel ackNackResponseModel = responseValidator.checkBuyerResponse(response, ctx);
            AckNackResponseModel ackNackResponseModelGateway = responseValidator.checkGatewayResponse(response, ctx);

            // audit success response
            AuditModel fieldsAfter = AuditModel.builder().type(isOnSearch? ackNackResponseModelGateway.getResponseEnum():ackNackResponseModel.getResponseEnum()).headers(headers).body(body).context(ctx).startTime(start)
                    .endTime(Instant.now()).createdOn(LocalDateTime.now()).errorFunctional(isOnSearch? ackNackResponseModelGateway.getResponse():ackNackResponseModel.getResponse()).blipMsg(body)
                    .auditFlags(AuditFlagModel.builder().database(true).build()).build();
            auditService.audit(fieldsAfter);

        } catch (Exception e) {
            // The default error code names the buyer and is switched to the gateway code for
            // on_search, matching where buildUrl sent the request.
            ErrorCode errorEnum=ErrorCode.ADAPTOR_ERROR_CALLING_BUYER;
            if(isOnSearch){
                errorEnum=ErrorCode.ADAPTOR_ERROR_CALLING_GATEWAY;
            }
            isError=true;

            // create error
            String errorResponse = responseBuilder.buildNotAckResponseAdaptor(ctx,errorEnum, errorEnum.getMessage());
            // Replaces the default response from buildResponseEntity, and isError then routes the
            // final audit to NACK_TO_SELLER.
            responseToSeller =  new ResponseEntity<>(errorResponse, HttpStatus.OK);
            log.error("error while sending post request to url {}", url);
            log.error("error while sending post :", e);

            // audit error
            AuditModel fieldsAfter = AuditModel.builder().type(commonService.findErrorAuditType(ctx.getAction())).headers(headers).body(body).context(ctx).startTime(start)
                    .endTime(Instant.now()).createdOn(LocalDateTime.now()).blipMsg(commonService.getErrorMessage(e)).errorTechnical(commonService.getErrorCauseOrMessage(e))
                    .errorStackTrace(commonService.getStackTrace(e)).auditFlags(AuditFlagModel.builder().database(true).build()).build();
            auditService.audit(fieldsAfter);
        }

        // audit ack nack response
        if(isError){
            // Unlike the earlier audits, this one also sets the blip flag and stores the response
            // body sent to the seller as the blip message.
            auditAckNackToSeller(start, headers, body, ctx, responseToSeller.getBody(), AuditType.NACK_TO_SELLER.name());
        }else{
            auditAckNackToSeller(start, headers, body, ctx, responseToSeller.getBody(), AuditType.ACK_TO_SELLER.name());
        }

        return responseToSeller;
    }

    /**
     * Returns the first value of the ondc_provider_id header, or null when the header is absent or
     * empty.
     */
    private String getProviderId(final HttpHeaders requestHeaders) {
        List<String> list = requestHeaders.get("ondc_provider_id");
        if (CollectionUtils.isEmpty(list)) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * For example, on_search goes to gatewayUrl + "/on_search", reconciliation actions use the
     * configured endpoint unchanged, and on_select with bapUri ".../beckn" gives
     * ".../beckn/on_select".
     */
    private String buildUrl(Context context, SubscriberApiModel apiModel) {
        if (ContextAction.ON_SEARCH.name().equalsIgnoreCase(context.getAction())) {
            return gatewayUrl + "/" + context.getAction();
        }else if("on_collector_recon".equalsIgnoreCase(context.getAction()) || "on_receiver_recon".equalsIgnoreCase(context.getAction()) || "on_recon_status".equalsIgnoreCase(context.getAction())){
            return apiModel.getEndpoint();
        }
        return context.getBapUri() + "/" + context.getAction();
    }

    /**
     * The type is passed as a string so that callers can pick ACK_TO_SELLER or NACK_TO_SELLER.
     */
    private void auditAckNackToSeller(Instant start, HttpHeaders headers, String body, Context ctx, String response, String type) {
        AuditModel fields = AuditModel.builder().type(type).headers(headers).body(body).context(ctx).startTime(start).endTime(Instant.now())
                .createdOn(LocalDateTime.now()).blipMsg(response).auditFlags(AuditFlagModel.builder().blip(true).database(true).build()).build();
        auditService.audit(fields);
    }
    /**
     * Returns null when the domain check or the callback-action check fails. Any exception,
     * including one raised by the nested doPost, is wrapped in ApplicationException.
     */
    public ResponseEntity<String> processSellerInternalSyncResponseAndBuyerCallBack(HttpHeaders headers, String sellerOnSyncResponseString, Context buyerContext, SubscriberApiModel apiModel, Instant start, SubscriberModel subscriberModel) throws JsonProcessingException {
        log.info("processing async response for on_search");
        ResponseEntity<String> buyerCallBackResponse = null;
        try{

            if(validDomainForSyncCall.test(buyerContext, apiModel)){
                var onSyncResponseModel = objectMapper.readValue(sellerOnSyncResponseString, ObjectRequest.class);
                log.info("Mobility domain seller internal sync response {}", JsonUtils.toJsonString(onSyncResponseModel));
                // For example, buyer action "select" and seller action " ON_SELECT " pass, because
                // the trimmed lowercase "on_select" starts with "on" and ends with "select"; the
                // pair "on_search" and "select" fails.
                if(isValidCallBackAction.test(onSyncResponseModel.getContext().getAction(), buyerContext.getAction())){
                    log.info("valid sync response received for action {} & callBack Action {} ", buyerContext.getAction(), onSyncResponseModel.getContext().getAction());
                    // The seller's context takes the buyer's domain before validation and
                    // transformation use it.
                    onSyncResponseModel.getContext().setDomain(buyerContext.getDomain());
                    // MessageFormat keeps the action's case, so buyer action "select" yields the
                    // tag "ON_select".
                    sellerSchemaValidationService.validate(sellerOnSyncResponseString,onSyncResponseModel.getContext(),subscriberModel, headers, start, MessageFormat.format("ON_{0}", buyerContext.getAction()));
                    // The string is replaced by its transformed form, so the send and the context
                    // that follow reflect the transformation.
                    sellerOnSyncResponseString = schemaTransformationService.transform(sellerOnSyncResponseString, onSyncResponseModel.getContext(), subscriberModel);
                    log.info("triggering call back to buyer/gateway after sync response for ON_ action");
                    // Mutates the caller's headers in place, adding the provider id and remoteHost
                    // that doPost reads.
                    buildRequestHeadersForBuyerCallBack(headers, subscriberModel, onSyncResponseModel.getContext().getAction());
                    // The subscriber's short name is passed as urlId, and doPost uses it for
                    // lookups only on reconciliation actions.
                    buyerCallBackResponse = onApiService.doPost(headers, sellerOnSyncResponseString, getTransformedSyncResponseContext(sellerOnSyncResponseString), start, subscriberModel.getShortName());
                    log.info("Result for sync call back to buyer/gateways {}", JsonUtils.toJsonString(buyerCallBackResponse));
                }
                // Runs whether or not the action check passed, logging the model parsed before
                // transformation.
                log.info("on_api sync response {}", JsonUtils.toJsonString(onSyncResponseModel));
            }
            return buyerCallBackResponse;
        } catch (Exception e){
            log.error("Error while processing async response for {}", buyerContext);
            throw new ApplicationException(e);
        }
    }

    /**
     * headers.add appends, so if ondc_provider_id already existed, getProviderId in doPost still
     * reads the earlier first value. remoteHost is added as an empty string, so doPost's
     * first-value read succeeds.
     */
    private void buildRequestHeadersForBuyerCallBack(HttpHeaders headers, SubscriberModel subscriberModel, String action) {
        List<SellerOnRecordModel> sellerOnRecordModels = cacheService.loadSubscriberSellerOnRecordList(subscriberModel.getSubscriberId());
        if(isSorPresent.test(sellerOnRecordModels, subscriberModel)){
            // findFirst always finds an entry here, because isSorPresent just matched the same
            // list with the same predicate.
            Optional<SellerOnRecordModel> sorBySubscriberAndUniqueId =  sellerOnRecordModels.stream().filter(sor -> (sor.getUniqueKeyId().equalsIgnoreCase(subscriberModel.getUniqueKeyId()))).findFirst();
            log.info(" Building http headers for api {}, subscriberModel {}, sorRecord {}", action, subscriberModel, sorBySubscriberAndUniqueId);
            headers.add("ondc_provider_id", sorBySubscriberAndUniqueId.get().getProviderId());
            headers.add("remoteHost","");
            return;
        }
        // Reached when there is no seller-on-record entry for the subscriber's unique key,
        // including when the cached list is empty.
        log.error("ONDC provider id not found for sor/subscriber model {}", subscriberModel);
        throw new ApplicationException(ErrorCode.ONDC_PROVIDER_ID_NOT_FOUND, MessageFormat.format("subscriber[{0}] has not provided ondc_provider_id for api[{1}] in httpHeader", subscriberModel.getSubscriberId(), action));

    }

    /**
     * Re-parses the transformed JSON so that doPost receives the post-transformation context
     * rather than the seller's original one.
     */
    private Context getTransformedSyncResponseContext(String sellerOnSyncResponseString) throws JsonProcessingException {
        ObjectRequest transformedSyncResponseModel = objectMapper.readValue(sellerOnSyncResponseString, ObjectRequest.class);
        log.info("Transformed sync response model {}", objectMapper.writeValueAsString(transformedSyncResponseModel));
        return transformedSyncResponseModel.getContext();
    }

}
