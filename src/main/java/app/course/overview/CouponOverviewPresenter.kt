/*
 * Backs a course overview screen: it loads the overview, a page of coupons or the course price
 * with the claimed coupon, the best-discount coupon, upcoming lives and live sessions, and it
 * applies or reverses coupons. Each call builds a Gson JsonObject, runs the DataManager request on
 * the io scheduler, delivers the reply on the ui scheduler and keeps the Disposable in
 * compositeDisposable. Replies reach mvpView only while the view is attached. Coupon and live
 * paging share the hasMore and loading flags but keep separate offsets. Failed overview, library
 * and live-session calls pack their arguments into a Bundle tagged by a companion constant, so
 * retryFailedRequest can replay them.
 */
package app.course.overview

import android.os.Bundle
import app.data.DataManager
import app.client.core.data.local.entity.ContentItem
import app.store.util.toStatus
import app.deeplink.ErrorLogger
import app.deeplink.rx.SchedulerProvider
import co.classplus.app.ClassplusApplication
import co.classplus.app.data.model.videostore.content.ContentBaseModel
import co.classplus.app.data.network.retrofit.RetrofitException
import co.classplus.app.ui.base.BasePresenter
import co.classplus.app.utils.AppConstants
import co.iron.psvql.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CouponOverviewPresenter<V : CourseOverviewView> @Inject
constructor(dataManager : DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CourseOverviewPresenter<V> {

    // The id is kept on dataManager.selectedId rather than in a presenter field.
    override fun storeSelectedId(id: String) {
        dataManager.selectedId = id
    }
    // pageOffset only moves forward after a full page arrives, in steps of pageSize. For example,
    // 0, then 20, then 40. fetchCoupons and fetchUpcomingLives share hasMore, so a refresh in either
    // one resets it; upcoming lives page with their own livesOffset.
    private var pageOffset = 0
    // Used only by fetchUpcomingLives. It grows by pageSize for each full page of lives and is
    // zeroed on a refresh there, apart from pageOffset.
    private var livesOffset = 0
    // Sent as the limit for both coupon and live requests, and also used as the full-page
    // threshold: a reply with fewer than 20 items ends paging.
    private var pageSize = 20
    // Within this class only fetchCoupons and fetchUpcomingLives write it, and they only set it to
    // true. isLoading reports it.
    private var loading: Boolean = false
    // Starts true so that the first page is requested. resetPagination sets it back to true, and a
    // short page of coupons or lives sets it to false.
    private var hasMore = true
    // Tutor: course price and a page of the course's coupons
    private var courseOverviewQuery = "query (\$token: String!, \$limit: Int, \$offset: Int ,\$courseId:String!) {\n withAuth(token:\$token) {\nuser {\n  coursePrice(courseIds : [\$courseId], primaryCourseId:\"\", isBundlingCourse: false){\n   name\n   id\n   ifFeeHandledByTutor\n   handlingFactor\n   redeemableAmount\n   discount\n   price\n  }\n  tutor {\n   id\n   hashCoupons : coupons(limit:1, offset:0){\n    id \n   }\n   coupons(limit:\$limit, offset:\$offset, courseIds:[\$courseId]) {\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     userLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n      redeemCount(notInState: REVERSED,isTotalCount: false)\n}}}}}\nmapper<safejs-  \nif (data) {\nconst hashCoupon = data.withAuth.user.tutor.hashCoupons.length > 0;\nconst totalCount = data[\"tutor_\"+data.withAuth.user.tutor.id+\"_coupons_total\"]\ndata = courseOverview(data.withAuth.user.tutor.coupons, data.withAuth.user.coursePrice, totalCount, false, hashCoupon,\"primaryCourseId\");\nif (data) {\ndata.totalCount = totalCount; }}\n-js>\n"
    // Student: a page of coupons plus the coupon already claimed for the course
    private var studentCouponsQuery = "query (\$token: String!, \$limit: Int, \$offset: Int ,\$courseId:String) {\n withAuth(token:\$token) {\nuser {\n  id\n  student {\n   id\n   inVisibleCouponCount(courseId: \$courseId)\n   coupons(limit:\$limit, offset:\$offset, courseIds:[\$courseId]) {\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n}}\n  redeems(courseIds:[\$courseId], state: CLAIMED){ \n   id\n   coupon{\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     startDateTime\n     endDateTime\n     courseIds\n     isApplicableToAllCourses\n    }\n}}}}\nmapper<safejs-  \nconst inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;\nconst redeems = data.withAuth.user.redeems &&  data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0] : {coupon: null, id: null};\nconst totalCount = data[\"student_\"+data.withAuth.user.student.id+\"_coupons_total\"];\ndata = couponApplyAndRemove(data.withAuth.user.student.coupons, redeems.coupon, redeems.id, totalCount);\nif (data) {\ndata.totalCount = totalCount;data.inVisibleCouponCount = inVisibleCouponCount; }\n-js>\n"
    // Student: course price together with the claimed coupon, if any
    private var coursePriceQuery = "query (\$token: String!, \$courseId:String!, \$primaryCourseId: String, \$isBundlingCourse: Boolean) {\n withAuth(token:\$token) {\nuser {\n  coursePrice(courseIds: [\$courseId], primaryCourseId: \$primaryCourseId, isBundlingCourse: \$isBundlingCourse){\n   id\n   handlingFactor\n   ifFeeHandledByTutor\n   redeemableAmount\n   discount\n   price\n   name\n  }\n  student{\n     hashCoupons : coupons(limit:1,offset: 0){\n       id\n      }\n      inVisibleCouponCount(courseId: \$courseId)\n   }\n  redeems(courseIds: [\$courseId], state: CLAIMED){ \n    id\n   coupon{\n     id\n     code\n     name\n     amount\n     discountType\n     couponType\n     maxAmount\n     totalLimit\n     userLimit\n     startDateTime\n     endDateTime\n     courseIds\n      totalRedeem: redeemCount(notInState: REVERSED,isTotalCount: true)\n      redeemCount(notInState: REVERSED,isTotalCount: false)\n     isApplicableToAllCourses\n    }\n   }\n }}}\nmapper<safejs-  \nconst hashCoupon = data.withAuth.user.student.hashCoupons.length > 0;\nconst inVisibleCouponCount = data.withAuth.user.student.inVisibleCouponCount;\nconst coupon = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? [data.withAuth.user.redeems[0].coupon] : null;\nconst redeemId = data.withAuth.user.redeems && data.withAuth.user.redeems.length ? data.withAuth.user.redeems[0].id : null;\ndata = courseOverview(coupon, data.withAuth.user.coursePrice, 0, true, hashCoupon, null, inVisibleCouponCount);\nif (redeemId) {\ndata.label.redeemId = redeemId ;\ndata.coupons[0].coupon.redeemId = redeemId }\n-js>\n"
    // Redeems the coupon named by code for one course. The redemptionId is sent only when
    // createApplyCouponVariables adds it. The script after the mutation replaces data with the
    // redeem result, or with null when update.coupon is absent.
    private var redeemMutation = "mutation(\$token: String!,\$code: String!, \$courseId: String, \$redeemId: String){\n  mutationWithAuth(token:\$token){\n    update{\n      coupon(code:\$code){\n        redeem(courseIds:[\$courseId],redemptionId: \$redeemId, isBundlingCourse: false){\n        id\n      }\n    }\n  }\n}}\nmapper<safejs-\ndata = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.redeem : null  ;\n-js>"
    // Reverses a redemption by code and redemptionId, with a fixed reason text. The appended
    // script returns the reverse result (id and state), or null when update.coupon is absent.
    private var reverseMutation = "mutation(\$token: String!,\$code: String!,\$redemptionId: String){\n  mutationWithAuth(token:\$token){\n    update {\n      coupon(code:\$code){\n        reverse(reason: \"Reverse by Android user\", redemptionId :\$redemptionId) {\n        id\n        state\n      }\n    }\n  }\n}}\nmapper<safejs-\ndata = data.mutationWithAuth.update.coupon ? data.mutationWithAuth.update.coupon.reverse : null  ;\n-js>"
    // Lists the student's coupons for the given course ids and the optimum coupon, with
    // maxDiscount and hasCoupon. The script returns {data:null} when any level down to
    // optimumCoupon is missing. Otherwise it lifts optimumCoupon to the top of data and deletes
    // withAuth.
    private var optimumCouponQuery = "query (\$token: String!, \$courseIds: [String]!) {\n  withAuth(token: \$token) {\n    user {\n      id\n      student {\n        id\n        coupons(courseIds: \$courseIds) {\n          name\n          code\n        }\n        optimumCoupon(courseIds: \$courseIds) {\n          coupon {\n            code\n            name\n          }\n          maxDiscount\n          hasCoupon\n        }\n      }\n    }\n  }\n}\nmapper<safejs-\nif(!(data && data.withAuth && data.withAuth.user && data.withAuth.user.student\n&& data.withAuth.user.student.optimumCoupon)){\n  return {data:null};\n}\ndata.optimumCoupon = data.withAuth.user.student.optimumCoupon;\ndelete data.withAuth\n-js>"

     // Loads one page of coupons at the current pageOffset, using the tutor or student query
     // chosen in createOverviewParams. A refresh first zeroes pageOffset and sets hasMore, so the
     // variables built next ask for offset 0. The offset only moves in the success handler, so a
     // second call made before that reply arrives sends the same offset again.
     override fun fetchCoupons(isRefresh : Boolean, courseId : Int) {
        if (!isViewAttached)
            return

        setLoading(true)
        if (isRefresh) {
            resetPagination()
        }

        compositeDisposable.add(dataManager.queryGraphQl(createOverviewParams(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    // A view that detached while the request was in flight gets nothing. The same
                    // check guards every handler below.
                    if(!isViewAttached)
                        return@subscribe

                    // When the response carries errors, only the first message is shown. It is
                    // skipped if it is null or the literal text "null" in any letter case. The
                    // page offset and hasMore stay untouched.
                    it?.errors?.let { errors  ->
                        errors[0].message?.takeIf { !it.equals("null", true)}?.let {
                            mvpView.showMessage(it)
                        }
                        // Gives the let block a non-null result so that the elvis branch is
                        // skipped. Without it, a dropped null or "null" message would make the let
                        // yield null, and the success branch would run as well.
                        Unit
                    } ?: run {
                        // A full page moves pageOffset on. For example, 20 coupons at offset 0
                        // give hasMore true and a next offset of 20. Seven coupons leave the
                        // offset at 0 and set hasMore to false. A missing list changes neither
                        // value.
                        it?.data?.couponsList?.let { couponsList ->
                            when {
                                couponsList.size < pageSize -> setHasMore(false)
                                else -> {
                                    setHasMore(true)
                                    pageOffset += pageSize
                                }
                            }
                        }
                        // Called even when couponsList is null, so the view gets the raw response
                        // on every error-free reply. isRefresh is passed through unchanged.
                        mvpView.showCoupons(isRefresh, it)
                    }

                }, {
                    if(!isViewAttached)
                        return@subscribe

                    // Any failure, whether a RetrofitException or not, shows the same generic
                    // message taken from the application's string resources.
                    mvpView.showError(ClassplusApplication.instance.getString(R.string.something_went_wrong))
                }))
    }


    // Loads the course price, the claimed coupon and the coupon counts in one coursePriceQuery
    // request. Unlike fetchCoupons, it does not touch the pagination or loading state.
    override fun fetchCoursePriceAndCoupons(courseId: Int) {
        if (!isViewAttached)
            return

        compositeDisposable.add(dataManager.queryGraphQl(createCoursePriceParams(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe
                    // Follows the same first-error rule as fetchCoupons, with Unit keeping the
                    // success branch from running when the message is dropped.
                    it?.errors?.let { errors  ->
                        errors[0].message?.takeIf { !it.equals("null", true)}?.let {
                            mvpView.showMessage(it)
                        }
                        Unit
                    } ?: run {
                        mvpView.showCouponsResult(it)
                    }

                }, {
                    if(!isViewAttached)
                        return@subscribe
                    // A failure that is not a RetrofitException yields a null message, which is
                    // passed on as null.
                    mvpView.showMessage((it as? RetrofitException)?.errorMessage)
                }))
    }


    // Shows progress, then loads the overview through dataManager.getCourseOverview with the
    // stored token. Both outcomes call hideLoading while the view is attached.
    override fun fetchOverview(courseId: Int, toStoreEvent : Boolean, status : Int?) {
        if (!isViewAttached)
            return

        mvpView.showProgress()
        compositeDisposable.add(dataManager.getCourseOverview(dataManager.token, courseId, toStoreEvent, status)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    // The view receives dataManager.overviewStates alongside the model, read at
                    // the moment the reply is handled.
                    val state = dataManager.overviewStates
                    mvpView.showOverview(it.overviewModel, state)

                }, {
                    if(!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    // A statusCode of 406 shows the exception's errorMessage in a dialog. Every
                    // other failure goes to handleError with a Bundle holding the course id and
                    // the API_GET_OVERVIEW tag, for a later retry. This includes a failure that is
                    // not a RetrofitException and so casts to null.
                    if((it as? RetrofitException)?.statusCode == 406) {
                        mvpView.showErrorDialog((it as RetrofitException).errorMessage)
                    } else {
                        val bundle = Bundle().apply {
                            putInt(PARAM_COURSE_ID, courseId)
                        }
                        handleError((it as? RetrofitException), bundle, API_GET_OVERVIEW)
                    }
                }))

    }

    // There is no isViewAttached check before the request, so it is sent even without a view. Only
    // the handlers check attachment.
    override fun addCourseToLibrary(courseId : Int) {
        compositeDisposable.add(dataManager.addCourseToLibrary(dataManager.token, createCourseIdParams(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached)
                        return@subscribe

                    mvpView.onLibraryAddSuccess()
                }, {
                    if(!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    // The course id is saved under PARAM_COURSE_ID so that retryFailedRequest can
                    // call this method again for the API_ADD_COURSE_TO_LIBRARY tag.
                    val bundle = Bundle().apply {
                        putInt(PARAM_COURSE_ID, courseId)
                    }
                    handleError((it as? RetrofitException), bundle, API_ADD_COURSE_TO_LIBRARY)
                }))
    }

    // Chooses the student or tutor live-session endpoint by isStudent(). Both send
    // {"liveSessionId": id}, open the session only when the reply has data, and pass shouldOpen
    // through to the view.
    fun fetchAgoraSession(sessionId : Int, shouldOpen : Boolean) {
        if(isStudent()) {
            compositeDisposable.add(dataManager.getStudentLiveSession(dataManager.token, createLiveSessionIdParams(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        if(!isViewAttached)
                            return@subscribe
                        // A reply with null data ends here and shows no message.
                        it.data?.let {
                            mvpView.openLiveSession(it, shouldOpen)
                        }
                    }, {
                        if(!isViewAttached)
                            return@subscribe
                        val exception = (it as? RetrofitException)
                        // Uses the same 406 split as fetchOverview. The Bundle keeps both
                        // sessionId and shouldOpen, so a retry repeats the call with the same
                        // arguments.
                        if (exception?.statusCode == 406) {
                            mvpView.showErrorDialog((it as RetrofitException).errorMessage)
                        } else {
                            val bundle = Bundle().apply {
                                putInt(PARAM_SESSION_ID, sessionId)
                                putBoolean(PARAM_SESSION_SCD, shouldOpen)
                            }
                            handleError(exception, bundle, GET_AGORA_SESSION)
                        }
                    }))
        } else {
            // Every role for which isStudent() is false goes through getTutorLiveSession.
            compositeDisposable.add(dataManager.getTutorLiveSession(dataManager.token, createLiveSessionIdParams(sessionId))
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({
                        if(!isViewAttached)
                            return@subscribe
                        it.data?.let {
                            mvpView.openLiveSession(it, shouldOpen)
                        }
                    }, {
                        if(!isViewAttached)
                            return@subscribe
                        val exception = (it as? RetrofitException)
                        if (exception?.statusCode == 406) {
                            mvpView.showErrorDialog(exception?.errorMessage)
                        } else {
                            val bundle = Bundle().apply {
                                putInt(PARAM_SESSION_ID, sessionId)
                                putBoolean(PARAM_SESSION_SCD, shouldOpen)
                            }
                            handleError(exception, bundle, GET_AGORA_SESSION)
                        }
                    }))
        }

    }

    // Converts the model with toContentItem and hands the result to dataManager.saveContentItem.
    // The index is stored in the item as given.
    override fun saveContentItem(contentBaseModel: ContentBaseModel, index : Int) {
        dataManager.saveContentItem(toContentItem(contentBaseModel, index))
    }

    // Builds a ContentItem of the video content type from the model, with the id stored as a
    // string. A missing status or videoCountAvailable becomes -1. The download, playback and URL
    // fields get fixed -1 or "-1" values whatever the model holds.
    private fun toContentItem(model : ContentBaseModel, index : Int) : ContentItem {
        // The duration argument comes from ErrorLogger.toMillis(model.duration). If that throws
        // any Exception, model.durationInMiliSecond is used instead.
        val contentItem = ContentItem(model.id.toString(),
                model.name, model.description, model.status
                ?: -1, AppConstants.ONLINE_CONTENT_TYPE.VIDEO.value.toString(), model.url,
                index, model.vidKey, try {ErrorLogger.toMillis(model.duration)} catch (e : Exception){model.durationInMiliSecond})
        contentItem.host = model.host
        contentItem.lastSeek = model.lastSeek
        contentItem.videoCountAvailable = model.videoCountAvailable ?: -1
        contentItem.videoDurationAvailable = model.videoDurationAvailable
        contentItem.videoMaxDuration = model.videoMaxDuration
        contentItem.videoMaxCount = model.videoMaxCount
        // A videoMaxCount of -1 gives 0, and null or any other value gives 1. For example, 5 gives
        // 1, null gives 1 and -1 gives 0.
        contentItem.videoCountRestricted = if(model.videoMaxCount == null || model.videoMaxCount != -1) 1 else 0
        // Applies the same rule to duration, compared against -1L because videoMaxDuration is a
        // Long.
        contentItem.videoDurationRestricted = if(model.videoMaxDuration == null || model.videoMaxDuration != -1L) 1 else 0
        contentItem.securedDownloads = model.securedDownloads
        contentItem.downloadProgress = -1
        contentItem.playbackPosition = -1L
        contentItem.pdfUrl = "-1"
        contentItem.attachmentUrl = "-1"
        contentItem.subtitleUrl = "-1"
        contentItem.coverUrl = "-1"
        return contentItem
    }

    // Delegates to dataManager.getIndexOfId. The presenter keeps no list of its own.
    override fun indexOfId(id: String): Int {
        return dataManager.getIndexOfId(id)
    }

    // onRetryApiCall and retryFailedRequest form one path: the error tag picks which call to
    // replay from its saved Bundle.
    override fun onRetryApiCall(errorBundle: Bundle?, errorTag: String?) = retryFailedRequest(errorBundle, errorTag)

    // Each tagged branch unwraps the bundle with !!, so a matching tag with a null bundle throws.
    // An unknown or null tag does nothing. The tags and keys must match the ones written by the
    // error handlers above.
    override fun retryFailedRequest(bundle: Bundle?, from: String?) {
        when (from) {
            API_GET_OVERVIEW -> bundle!!.apply {
                fetchOverview(getInt(PARAM_COURSE_ID), getBoolean(PARAM_TO_STORE_EVENT, false))
            }

            GET_AGORA_SESSION -> {
                bundle!!.apply {
                    fetchAgoraSession(getInt(PARAM_SESSION_ID), getBoolean(PARAM_SESSION_SCD))
                }
            }
            API_ADD_COURSE_TO_LIBRARY -> {
                bundle!!.apply {
                    addCourseToLibrary(getInt(PARAM_COURSE_ID))
                }
            }

        }
    }


    // Sends courseId and status through updateStatus. A success shows the reply's message and
    // passes any non-null status to updateLikeStatus.
    override fun updateCourseStatus(courseId: Int, status: Int) {
        if(!isViewAttached)
            return

        compositeDisposable.add(dataManager.updateStatus(dataManager.token, createStatusParams(courseId, status))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached)
                        return@subscribe
                    mvpView.showMessage(it.message)
                    it.data?.status?.let {
                        mvpView.updateLikeStatus(it)
                    }
                }, {
                    // An error consumer is still supplied, so RxJava does not send the failure to
                    // its global error handler. The view is not told about the failure.
                    if (!isViewAttached)
                        return@subscribe
                }))
    }

    // Both values are added as JSON numbers, not strings.
    private fun createStatusParams(courseId: Int, status: Int): JsonObject {
        return JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("status", status)
        }
    }

    // Loads a course list page from the given url and hands it to the view. The position argument
    // is only passed through.
    override fun fetchCourseList(position : Int, url : String) {
        compositeDisposable.add(dataManager.fetchCourseListPage(dataManager.token, url)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached)
                        return@subscribe

                    mvpView.showCourseList(position, it.courseList)
                },{
                    // As in updateCourseStatus, failures are consumed without reaching the view.
                    if (!isViewAttached)
                        return@subscribe
                }))
    }


    fun setHasMore(hasMore : Boolean) {
        this.hasMore = hasMore
    }

    // Zeroes only the coupon offset. fetchUpcomingLives zeroes livesOffset itself after calling
    // this.
    fun resetPagination() {
        pageOffset = 0
        setHasMore(true)
    }

    // Reflects the last page handled by either fetchCoupons or fetchUpcomingLives, or the last
    // reset.
    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun isLoading(): Boolean {
        return this.loading
    }

    // Tutors get courseOverviewQuery and students get studentCouponsQuery, with the tutor check
    // made first. If neither check passes, the request has variables but no "query" property.
    private fun createOverviewParams(courseId: Int): JsonObject{
        return JsonObject().apply {
            when {
                isTutor() -> addProperty("query", courseOverviewQuery)
                isStudent() -> addProperty("query", studentCouponsQuery)
            }
            // The variables are built now, so they capture pageOffset as it stands at call time.
            add("variables", createOverviewVariables(courseId))
        }
    }


    private fun createLiveSessionIdParams(liveSessionId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("liveSessionId", liveSessionId)
        }
    }

    private fun createCourseIdParams(courseId : Int) : JsonObject {
        return JsonObject().apply {
            addProperty("courseId", courseId)
        }
    }
    // courseId is sent as a string because both coupon queries declare $courseId as a String. The
    // limit and offset come from pageSize and pageOffset.
    private fun createOverviewVariables(courseId : Int) : JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.token)
            addProperty("limit", pageSize)
            addProperty("offset", pageOffset)
            addProperty("courseId", courseId.toString())
        }
    }

    // Only students get a query property. For other roles the request carries variables only.
    private fun createOptimumCouponParams(courseId : Int) : JsonObject {
        return JsonObject().apply {
            when {
                isStudent() -> addProperty("query", optimumCouponQuery)
            }
            add("variables", createOptimumCouponVariables(courseId))
        }
    }
    private fun createApplyCouponParams(courseId: Int, code : String, redeemId : String?) : JsonObject {
        return JsonObject().apply {
            addProperty("query", redeemMutation)
            add("variables", createApplyCouponVariables(courseId, code, redeemId))
        }
    }

    private fun createApplyCouponVariables(courseId: Int, code: String, redeemId: String?): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.token)
            addProperty("courseId", courseId.toString())
            addProperty("code", code)
            // A null, empty or whitespace-only redeemId is left out entirely. For example, "  " is
            // omitted, so the mutation's $redeemId stays unset.
            redeemId?.takeIf { it.trim().isNotBlank() }?.let {
                addProperty("redeemId", it)
            }
        }
    }

    private fun createCoursePriceParams(courseId : Int) : JsonObject {
        return JsonObject().apply {
            addProperty("query", coursePriceQuery)
            add("variables", createCoursePriceVariables(courseId = courseId))
        }
    }

    // primaryCourseId is the same id as courseId, and isBundlingCourse is always false for this
    // request.
    private fun createCoursePriceVariables(courseId: Int) : JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.token)
            addProperty("courseId", courseId.toString())
            addProperty("primaryCourseId", courseId.toString())
            addProperty("isBundlingCourse", false)
        }
    }

    // courseIds is a one-element JSON array holding the id as a string, matching the [String]!
    // type in optimumCouponQuery.
    private fun createOptimumCouponVariables(courseId: Int): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.token)
            add("courseIds", JsonArray().apply {
                add(courseId.toString())
            })
        }
    }

    // Passes the optimum-coupon request to dataManager.fetchMaxDiscount and hands the result to
    // showMaxDiscount. Errors go to handleError with no bundle or tag, so nothing is stored for a
    // retry.
    override fun fetchMaxDiscountCoupon(courseId: Int) {
        if (!isViewAttached)
            return

        compositeDisposable.add(dataManager.fetchMaxDiscount(createOptimumCouponParams(courseId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    mvpView.showMaxDiscount(it)
                }, {
                    handleError((it as? RetrofitException), null)
                }))
    }

    // Shows progress, runs redeemMutation through mutateGraphQl, and hides loading on both
    // outcomes while the view is attached. A redeemId from an earlier claim can be passed through.
    override fun applyCoupon(code: String, courseId: Int, redeemId: String?) {
        if (!isViewAttached)
            return

        mvpView.showProgress()
        compositeDisposable.add(dataManager.mutateGraphQl(createApplyCouponParams(courseId, code, redeemId))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    // Any errors list shows its first message, without the "null" filter used in
                    // fetchCoupons. Otherwise the view gets the code and the redeem id from data,
                    // which may be null.
                    it?.errors?.let {
                        mvpView.showMessage(it[0].message)
                    } ?: run {
                        mvpView.onApplyCouponSuccess(code, it?.data?.id)
                    }
                }, {
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    mvpView.showMessage((it as? RetrofitException)?.errorMessage)
                }))
    }
    // Pages upcoming lives the way fetchCoupons pages coupons, but with livesOffset. A refresh
    // zeroes livesOffset and, through resetPagination, also zeroes pageOffset and sets hasMore.
    override fun fetchUpcomingLives(isRefresh: Boolean, courseId: Int, isActive: Boolean?) {
        if (!isViewAttached)
            return

        setLoading(true)
        if (isRefresh) {
            resetPagination()
            livesOffset = 0
        }

        // isActive is converted by toStatus. The limit is the coupons' page size; the offset is the
        // lives' own.
        compositeDisposable.add(dataManager.getUpcomingLives(dataManager.token, courseId, isActive.toStatus(), pageSize, livesOffset)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if(!isViewAttached)
                        return@subscribe

                    // For example, 20 lives at livesOffset 0 set hasMore to true and move the
                    // offset to 20. Twelve lives set hasMore to false and keep the offset. A null
                    // list skips showUpcomingLives entirely, unlike fetchCoupons.
                    it?.upcomingDataModel?.upcomingLiveModelList?.let { upcomingLiveModelList ->
                        when {
                            upcomingLiveModelList.size < pageSize -> setHasMore(false)
                            else -> {
                                setHasMore(true)
                                livesOffset += pageSize
                            }
                        }
                        mvpView.showUpcomingLives(isRefresh, upcomingLiveModelList)
                    }

                }, {
                    if(!isViewAttached)
                        return@subscribe

                    // A missing message becomes the empty string rather than null.
                    mvpView.showError((it as? RetrofitException)?.errorMessage ?: "")
                }))
    }


    // Runs reverseMutation for the given code and redemption. On success, onRedeemSuccess receives
    // the code and the id returned by the reverse. Errors are handled the same way as in
    // applyCoupon.
    override fun reverseCoupon(code: String, redeemId: String) {
        if (!isViewAttached)
            return

        mvpView.showProgress()
        compositeDisposable.add(dataManager.mutateGraphQl(createReverseCouponParams(redeemId, code))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached)
                        return@subscribe
                    mvpView.hideLoading()
                    it?.errors?.let {
                        mvpView.showMessage(it[0].message)
                    } ?: run {
                        mvpView.onRedeemSuccess(code, it?.data?.id)
                    }
                }, {
                    if (!isViewAttached)
                        return@subscribe

                    mvpView.hideLoading()
                    mvpView.showMessage((it as? RetrofitException)?.errorMessage)
                }))
    }



    private fun createReverseCouponParams(redeemId: String, code: String): JsonObject {
        return JsonObject().apply {
            addProperty("query", reverseMutation)
            add("variables", createReverseCouponVariables(redeemId, code))
        }
    }

    // Both helpers take redeemId first and code second, while reverseCoupon takes code first.
    // Swapping the arguments would send the code as the redemptionId.
    private fun createReverseCouponVariables(redeemId: String, code: String): JsonObject {
        return JsonObject().apply {
            addProperty("token", dataManager.token)
            addProperty("redemptionId", redeemId)
            addProperty("code", code)
        }
    }

    // These keys and tags are shared by the error handlers that build retry Bundles and by
    // retryFailedRequest, which reads them. Renaming one side alone would break retries.
    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_SESSION_ID = "PARAM_SESSION_ID"
        const val PARAM_SESSION_SCD = "PARAM_SESSION_SCD"
        const val PARAM_TO_STORE_EVENT = "PARAM_TO_STORE_EVENT"
        const val API_GET_OVERVIEW = "API_GET_OVERVIEW"
        const val API_ADD_COURSE_TO_LIBRARY = "API_ADD_COURSE_TO_LIBRARY"
        const val GET_AGORA_SESSION = "GET_AGORA_SESSION"
    }
}
