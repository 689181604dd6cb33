/*
 * Part B of the replacement of the app's server (see ApiServer): yearbooks, works, payments (always unpaid), pick-up card, picture books.
 * Its own data sit in memory, seeded from seed-book.json beside seed.json; every answer is computed
 * from them, from the shared seed (school, classes, users, children) and from what the app sends.
 * No payment can be made here: IsPay is false for every child, every service, works collection and
 * yearbook answers IsPay 0, and the order calls keep an order that stays unpaid (the pay calls
 * answer IsSuccess 0, so the app never reaches a payment SDK).
 */
package apiserver;

import apiserver.ApiServer.Call;
import apiserver.ApiServer.Child;
import apiserver.ApiServer.Refused;
import apiserver.ApiServer.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookApi implements ApiServer.Part {

    // PageType of a yearbook file (the app's E_PageType)
    static final int PAGE_PHOTO = 0;
    static final int FAMILY_PHOTO = 1;
    static final int CHILD_VIDEO = 3;
    static final int WORKS = 4;
    // BookStatus of a yearbook: 0 being made, 1 finished, 3 being printed
    static final int BOOK_MAKING = 0;
    static final int BOOK_FINISHED = 1;
    static final int BOOK_PRINTING = 3;
    // FileType of a yearbook file: 1 photo, 2 video (0: a free place)
    static final int PHOTO = 1;
    static final int VIDEO = 2;
    // PayStatus of GetPayInfo: 0 the child is in no term, 1 not paid (2, paid, is never answered)
    static final int PAY_NOT_ENROLLED = 0;
    static final int PAY_OPEN = 1;
    // PayStatus of the card's pay info: 1 a card can be applied for, 3 an order waits to be paid
    static final int CARD_CAN_APPLY = 1;
    static final int CARD_ORDER_WAITING = 3;
    /** The answer of the pay calls: no payment service can be reached from this server. */
    static final String NO_PAYMENT = "缴费暂未开放";

    /** The seed file, read by Gson: field names as in seed-book.json. */
    static class Seed {
        String YearbookHelpUrl;
        List<Yearbook> Yearbooks;
        List<AlbumFile> AlbumFiles;
        List<Workbook> Workbooks;
        List<WorkFile> WorkFiles;
        List<PayService> PayServices;
        List<PayOrder> PayOrders;
        CardProduct CardProduct;
        List<Card> Cards;
        List<CardOrder> CardOrders;
        List<Dic> BookTypes;
        List<Dic> AgeGroups;
        List<Dic> SortFields;
        List<Drawbook> Drawbooks;
        List<ShopOrder> ShopOrders;
        List<ReadRecord> ReadRecords;
    }

    static class Yearbook {
        String BookId;
        String StudentId;
        String ClassId;
        String BookName;
        String YearName;
        String SemesterId;
        String SemesterName;
        int BookStatus;
        String AlertWord;
        String CoverImg;
        String BookUrl;
        int IsNew;
        int EditNum;
        int IsAllowPrint;
        String LastEditor;
        String LastEditDate;
        int MinWorkbookFileNum;
        int WorkbookFileNum;
        double ParentPhotoWHScale;
        double WorkbookWHScale;
        int PageWidth;
        int LastDay;
        Note ParentNote;
        List<BookFile> Files;
        List<Page> Pages;
        List<ArPage> ARPages;
    }

    static class Note {
        String Id;
        String ToUser;
        String Content;
        String FromUser;
        String AdderId;
        int RowNum;
        int RowWordLength;
    }

    /** A file of a yearbook (the app's PageFileModel, FileType 1 photo, 2 video); WHScale is the width/height its place asks for. */
    static class BookFile {
        String Id;
        int PageType;
        int PageNum;
        int OrderNum;
        String FileName;
        int FileType;
        String FilePath;
        String Thumbnail;
        String SourceId;
        String Content;
        double WHScale;
        String AdderId;
        String AddDate;
        /** a page's place: where the page template puts it, [left, top, width, height] on a page PageWidth wide */
        List<Integer> Rect;
    }

    /** A page of growth records; its places for photos are the book's files of PageType 0 with its PageNum (an empty FilePath: a free place). */
    static class Page {
        int PageNum;
        String Background;
        String PageWord;
        int RowNum;
        int RowWordLength;
        /** where the page template puts the page's words, as BookFile.Rect */
        List<Integer> WordRect;
    }

    static class ArPage {
        String Id;
        String ARImg;
        String VideoName;
        String VideoPath;
    }

    /** A photo or video of an album a yearbook may take files from: Album 0 class, 1 family, 2 favourites. */
    static class AlbumFile {
        String Id;
        int Album;
        String AlbumName;
        String StudentId;
        String ClassId;
        String FileName;
        String FileDate;
        String FilePath;
        String Thumbnail;
        int IsVideo;
        String DefaultContent;
    }

    /** A work the teacher set for a class (作品集). */
    static class Workbook {
        String BookId;
        String ClassId;
        String BookName;
        String BookType;
        String BookIntro;
        String BookCoverImg;
        String TeacherName;
        String BookDate;
    }

    /** A child's file handed in for a work. */
    static class WorkFile {
        String FileId;
        String BookId;
        String StudentId;
        int FileType;
        String FilePath;
        String Thumbnail;
        int SourceType;
        String FileIntro;
        String AdderId;
        String AddDate;
    }

    /** A paid service of a class and term, with its price. */
    static class PayService {
        String PayId;
        String ClassId;
        String SemesterId;
        String ClassSemesterName;
        String ProductName;
        int PayAmount;
        String PayType;
        String StartDate;
        String EndDate;
        String Note;
    }

    /** An order the app asked for (WeChat or Alipay); it stays unpaid. */
    static class PayOrder {
        String OrderId;
        String PayId;
        String StudentId;
        String UserId;
        String Way;
        String AddDate;
    }

    static class CardProduct {
        String ProductId;
        String ProductName;
        double Amount;
    }

    /** A pick-up card bound to a child for a family member. */
    static class Card {
        String CardId;
        String CardNo;
        String StudentId;
        String UserId;
        String UserName;
        String RelationName;
        String UserPhoto;
        String BindDate;
    }

    /** An order for a (new) pick-up card; it stays unpaid. */
    static class CardOrder {
        String PayId;
        String StudentId;
        String UserId;
        String AddDate;
        String Note;
    }

    static class Dic {
        String Id;
        String DicName;
    }

    static class Drawbook {
        String BookId;
        String BookName;
        String TypeId;
        String AgeId;
        String SeriesName;
        String Author;
        String Intro;
        String PublisherId;
        String PublisherName;
        String CoverImg;
        String Banner;
        double OriginalPrice;
        double DiscountPrice;
        double SpecialPrice;
        int IsSpecialPrice;
        int IsLimitTime;
        String RecommendClassId;
        List<String> SuitBookIds;
        String AddDate;
        List<String> Pages;
    }

    /** A picture book in the cart (InCart) or ordered (GroupNo when several were merged); never paid. */
    static class ShopOrder {
        String OrderId;
        String UserId;
        String StudentId;
        String BookId;
        int BookNum;
        double Price;
        boolean InCart;
        String GroupNo;
        String AddDate;
    }

    static class ReadRecord {
        String UserId;
        String StudentId;
        String BookId;
        String ReadDate;
    }

    private final ApiServer server;
    private final Seed data;

    BookApi(ApiServer server) {
        this.server = server;
        this.data = server.readSeed("seed-book.json", Seed.class);
    }

    @Override
    public Object answer(Call call) throws Refused {
        if (call.path.startsWith("/api/yearbook/")) {
            return yearbook(call);
        }
        if (call.path.startsWith("/api/workbook/")) {
            return workbook(call);
        }
        if (call.path.startsWith("/api/payservice/")) {
            return payService(call);
        }
        if (call.path.startsWith("/api/safecard/")) {
            return safeCard(call);
        }
        if (call.path.startsWith("/api/drawbook/")) {
            return drawbook(call);
        }
        if (call.is("/alipay/paydrawbook")) {
            return payDrawbook(call);
        }
        return ApiServer.UNANSWERED;
    }

    /** 去支付 of BookPayActivity: the user's books waiting under the order number; no payment service answers, so they stay unpaid. */
    private Object payDrawbook(Call call) throws Refused {
        User user = call.user();
        boolean known = false;
        for (ShopOrder order : data.ShopOrders) {
            if (!order.InCart && order.GroupNo.equals(call.q("outTradeNo"))) {
                // another user's order is refused
                shopOrder(user, order.OrderId);
                known = true;
            }
        }
        if (!known) {
            throw new Refused(400, "订单不存在");
        }
        return map("IsSuccess", 0, "Msg", NO_PAYMENT, "AliContent", "");
    }

    // ---- yearbooks

    private Object yearbook(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/Yearbook/GetYearbookList")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (Yearbook book : data.Yearbooks) {
                if (book.StudentId.equals(child.StudentId)) {
                    books.add(listItem(book));
                }
            }
            return books;
        }
        if (call.is("/api/Yearbook/GetYBIndexData")) {
            // the list of the newer screen (YBIndexModel): the same books, the help page, no intro video
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (Yearbook book : data.Yearbooks) {
                if (book.StudentId.equals(child.StudentId)) {
                    books.add(listItem(book));
                }
            }
            return map("BookList", books, "HelpUrl", server.photo(data.YearbookHelpUrl), "VideoUrl", "", "IsShowVideo", 0, "VideoCover", "");
        }
        if (call.is("/api/Yearbook/GetYearbookHelpUrl")) {
            return server.photo(data.YearbookHelpUrl);
        }
        if (call.is("/api/Yearbook/GetYearbookInfo")) {
            Yearbook book;
            if (call.q("bookId") != null) {
                book = book(user, call.q("bookId"));
            } else {
                server.childOf(user, call.q("studentId"));
                book = book(user, call.q("yearbookId"));
                if (!book.StudentId.equals(call.q("studentId"))) {
                    throw new Refused(403, "无权访问");
                }
            }
            return info(book);
        }
        if (call.is("/api/Yearbook/GetARList")) {
            if (!user.UserId.equals(call.q("userId"))) {
                throw new Refused(403, "无权访问");
            }
            List<Map<String, Object>> targets = new ArrayList<Map<String, Object>>();
            for (ApiServer.Relation relation : server.relationsOf(user)) {
                for (Yearbook book : data.Yearbooks) {
                    if (book.StudentId.equals(relation.StudentId) && book.BookStatus != BOOK_MAKING) {
                        for (ArPage page : book.ARPages) {
                            targets.add(map("Id", page.Id, "ARImg", server.photo(page.ARImg), "VideoName", page.VideoName,
                                    "VideoPath", server.photo(page.VideoPath)));
                        }
                    }
                }
            }
            return targets;
        }
        if (call.is("/api/Yearbook/GetYearbookStudentVideo")) {
            server.childOf(user, call.q("studentId"));
            Yearbook book = book(user, call.q("yearbookId"));
            BookFile video = first(book, CHILD_VIDEO);
            return video == null ? null : videoModel(video);
        }
        if (call.is("/api/Yearbook/GetWorkbookPhotoList")) {
            Child child = server.childOf(user, call.q("studentId"));
            book(user, call.q("bookId"));
            List<Map<String, Object>> photos = new ArrayList<Map<String, Object>>();
            for (WorkFile file : data.WorkFiles) {
                if (file.StudentId.equals(child.StudentId) && file.FileType == 0) {
                    photos.add(map("Id", file.FileId, "PhotoName", workbook(file.BookId).BookName, "PhotoPath", server.photo(file.FilePath),
                            "Thumbnail", server.photo(file.Thumbnail), "Tag", file.FileIntro));
                }
            }
            return page(photos, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Yearbook/GetYearbookWorkbookFile")) {
            Yearbook book = book(user, call.q("bookId"));
            List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
            for (WorkFile file : data.WorkFiles) {
                if (file.StudentId.equals(book.StudentId)) {
                    files.add(map("Id", file.FileId, "FileName", workbook(file.BookId).BookName, "FileDate", file.AddDate,
                            "Thumbnail", server.photo(file.Thumbnail), "FilePath", server.photo(file.FilePath),
                            "IsVideo", file.FileType, "DefaultContent", file.FileIntro));
                }
            }
            return files;
        }
        if (call.is("/api/Yearbook/GetCollectFileList") || call.is("/api/Yearbook/GetClassFileList")
                || call.is("/api/Yearbook/GetHomeFileList")) {
            Yearbook book = book(user, call.q("bookId"));
            int album = call.is("/api/Yearbook/GetClassFileList") ? 0 : call.is("/api/Yearbook/GetHomeFileList") ? 1 : 2;
            List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
            for (AlbumFile file : albumFiles(book, album)) {
                files.add(map("Id", file.Id, "FileName", file.FileName, "FileDate", file.FileDate, "Thumbnail", server.photo(file.Thumbnail),
                        "FilePath", server.photo(file.FilePath), "IsVideo", file.IsVideo, "DefaultContent", file.DefaultContent));
            }
            return files;
        }
        if (call.is("/api/Yearbook/GetYearbookAlbumList")) {
            server.childOf(user, call.q("studentId"));
            Yearbook book = book(user, call.q("bookId"));
            List<Map<String, Object>> albums = new ArrayList<Map<String, Object>>();
            for (int album = 0; album <= 2; album++) {
                List<AlbumFile> files = albumFiles(book, album);
                if (!files.isEmpty()) {
                    int videos = 0;
                    for (AlbumFile file : files) {
                        videos += file.IsVideo;
                    }
                    albums.add(map("AlbumId", book.BookId + "-" + album, "AlbumName", files.get(0).AlbumName,
                            "CoverImg", server.photo(files.get(0).Thumbnail), "PhotoNum", files.size() - videos, "VideoNum", videos,
                            "AlbumType", album, "IsPay", 0));
                }
            }
            return albums;
        }
        if (call.is("/api/Yearbook/GetAlbumFileList")) {
            Yearbook book = book(user, call.q("bookId"));
            List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
            for (AlbumFile file : albumFiles(book, ApiServer.parseInt(call.q("albumType")))) {
                files.add(map("FileId", file.Id, "Id", file.Id, "FileName", file.FileName, "FileType", file.IsVideo,
                        "FilePath", server.photo(file.FilePath), "Thumbnail", server.photo(file.Thumbnail), "AddDate", file.FileDate,
                        "Des", file.DefaultContent));
            }
            return page(files, call.q("startNum"), call.q("endNum"));
        }
        if (!call.method.equals("POST")) {
            throw new Refused(404, "未找到接口 " + call.path);
        }
        if (call.is("/api/Yearbook/UpdateParentNote")) {
            JsonObject note = call.json();
            Yearbook book = editable(user, ApiServer.string(note, "BookId"));
            if (ApiServer.string(note, "Content").trim().isEmpty()) {
                throw new Refused(400, "请填写家长寄语");
            }
            if (book.ParentNote == null) {
                book.ParentNote = new Note();
                book.ParentNote.Id = server.newId("pn");
            }
            book.ParentNote.ToUser = ApiServer.string(note, "ToUser");
            book.ParentNote.Content = ApiServer.string(note, "Content");
            book.ParentNote.FromUser = ApiServer.string(note, "FromUser");
            book.ParentNote.AdderId = user.UserId;
            if (note.has("RowNum")) {
                book.ParentNote.RowNum = note.get("RowNum").getAsInt();
                book.ParentNote.RowWordLength = note.get("RowWordLength").getAsInt();
            }
            edited(book, user);
            return "true";
        }
        if (call.is("/api/Yearbook/AddYearbookFile")) {
            JsonArray files = array(call.body);
            for (JsonElement element : files) {
                JsonObject file = element.getAsJsonObject();
                Yearbook book = editable(user, ApiServer.string(file, "BookId"));
                if (ApiServer.string(file, "FilePath").isEmpty()) {
                    throw new Refused(400, "文件路径不能为空");
                }
                int type = file.get("PageType").getAsInt();
                BookFile added = null;
                for (BookFile place : book.Files) {
                    if (place.Id.equals(ApiServer.string(file, "Id"))) {
                        // a place of a page, filled
                        added = place;
                    }
                }
                if (added == null && type == PAGE_PHOTO) {
                    throw new Refused(400, "页面位置不存在");
                }
                if (added == null) {
                    if (type == FAMILY_PHOTO || type == CHILD_VIDEO) {
                        // the book has one family photo and one video message: a new one takes the old one's place
                        BookFile old = first(book, type);
                        if (old != null) {
                            book.Files.remove(old);
                        }
                    }
                    added = new BookFile();
                    added.Id = server.newId("yf");
                    added.PageType = type;
                    added.OrderNum = file.has("OrderNum") ? file.get("OrderNum").getAsInt() : 0;
                    book.Files.add(added);
                }
                added.FileName = ApiServer.string(file, "FileName");
                added.FileType = file.has("FileType") ? file.get("FileType").getAsInt() : PHOTO;
                added.FilePath = relative(ApiServer.string(file, "FilePath"));
                String thumbnail = relative(ApiServer.string(file, "Thumbnail"));
                // a file from the phone comes with no preview on the file host (none, or the phone's own file://):
                // as the file host does elsewhere, a photo is its own, a video's is its converted file, served as it is
                added.Thumbnail = thumbnail.isEmpty() || thumbnail.startsWith("file:") ? added.FilePath : thumbnail;
                added.SourceId = ApiServer.string(file, "SourceId");
                added.Content = ApiServer.string(file, "Content");
                added.AdderId = user.UserId;
                added.AddDate = time();
                edited(book, user);
            }
            return "true";
        }
        if (call.is("/api/Yearbook/DelYearbookFile")) {
            for (Yearbook book : data.Yearbooks) {
                for (BookFile file : book.Files) {
                    if (file.Id.equals(call.q("id"))) {
                        editable(user, book.BookId);
                        if (file.PageType == PAGE_PHOTO) {
                            // the place stays on its page, free
                            empty(file);
                        } else {
                            book.Files.remove(file);
                        }
                        edited(book, user);
                        return "true";
                    }
                }
            }
            throw new Refused(400, "文件不存在");
        }
        if (call.is("/api/Yearbook/UpdateYearbookPhoto")) {
            JsonObject photo = call.json();
            for (Yearbook book : data.Yearbooks) {
                for (BookFile file : book.Files) {
                    if (file.Id.equals(ApiServer.string(photo, "FileId"))) {
                        editable(user, book.BookId);
                        if (ApiServer.string(photo, "PhotoPath").isEmpty()) {
                            throw new Refused(400, "文件路径不能为空");
                        }
                        if (photo.has("IsVideo") && photo.get("IsVideo").getAsInt() == 1) {
                            file.Thumbnail = relative(ApiServer.string(photo, "PhotoPath"));
                        } else {
                            file.FilePath = relative(ApiServer.string(photo, "PhotoPath"));
                            file.Thumbnail = file.FilePath;
                        }
                        edited(book, user);
                        return "true";
                    }
                }
            }
            throw new Refused(400, "文件不存在");
        }
        if (call.is("/api/Yearbook/UpdatePageIntro")) {
            JsonObject intro = call.json();
            Yearbook book = editable(user, ApiServer.string(intro, "BookId"));
            int pageNum = intro.has("PageNum") ? intro.get("PageNum").getAsInt() : 0;
            for (Page page : book.Pages) {
                if (page.PageNum == pageNum) {
                    page.PageWord = ApiServer.string(intro, "Content");
                    edited(book, user);
                    return "true";
                }
            }
            throw new Refused(400, "页面不存在");
        }
        if (call.is("/api/Yearbook/AutoCreatePage")) {
            JsonObject model = call.json();
            Yearbook book = editable(user, ApiServer.string(model, "BookId"));
            List<JsonObject> chosen = new ArrayList<JsonObject>();
            if (model.has("FileList") && model.get("FileList").isJsonArray()) {
                for (JsonElement element : model.getAsJsonArray("FileList")) {
                    chosen.add(element.getAsJsonObject());
                }
            }
            if (chosen.isEmpty()) {
                throw new Refused(400, "请先预选照片");
            }
            // the chosen files fill the free places of the pages, page by page
            for (BookFile file : places(book)) {
                if (file.FilePath == null || file.FilePath.isEmpty()) {
                    if (chosen.isEmpty()) {
                        break;
                    }
                    JsonObject source = chosen.remove(0);
                    file.FileName = ApiServer.string(source, "FileName");
                    file.FileType = source.has("IsVideo") && source.get("IsVideo").getAsInt() == 1 ? VIDEO : PHOTO;
                    file.FilePath = relative(ApiServer.string(source, "FilePath"));
                    file.Thumbnail = relative(ApiServer.string(source, "Thumbnail"));
                    file.SourceId = ApiServer.string(source, "Id");
                    file.Content = ApiServer.string(source, "DefaultContent");
                    file.AdderId = user.UserId;
                    file.AddDate = time();
                }
            }
            edited(book, user);
            return "true";
        }
        if (call.is("/api/Yearbook/SetYearbookComplete")) {
            Yearbook book = editable(user, call.q("bookId"));
            book.BookStatus = BOOK_FINISHED;
            book.AlertWord = "已完成";
            edited(book, user);
            return "true";
        }
        if (call.is("/api/Yearbook/ApplyYearbookEdit")) {
            Yearbook book = book(user, call.q("bookId"));
            if (book.BookStatus == BOOK_PRINTING) {
                throw new Refused(400, "纪念册正在印刷，不能再编辑");
            }
            if (book.BookStatus != BOOK_MAKING) {
                book.BookStatus = BOOK_MAKING;
                book.AlertWord = "";
                book.EditNum++;
            }
            return "true";
        }
        if (call.is("/api/Yearbook/UpdateYearbookInfo")) {
            JsonObject model = call.json();
            Yearbook book = editable(user, ApiServer.string(model, "BookId"));
            if (book.ParentNote == null) {
                book.ParentNote = new Note();
                book.ParentNote.Id = server.newId("pn");
            }
            book.ParentNote.Content = ApiServer.string(model, "ParentLetter");
            book.ParentNote.AdderId = user.UserId;
            if (model.has("ChildVideo") && model.get("ChildVideo").isJsonObject()) {
                JsonObject video = model.getAsJsonObject("ChildVideo");
                // the uploaded video's path on the file server; VideoName is its name
                String path = ApiServer.string(video, "Mp4Url");
                if (!path.isEmpty()) {
                    BookFile old = first(book, CHILD_VIDEO);
                    BookFile file = old != null ? old : new BookFile();
                    if (old == null) {
                        file.Id = server.newId("yf");
                        file.PageType = CHILD_VIDEO;
                        file.FileType = VIDEO;
                        file.AdderId = user.UserId;
                        file.AddDate = time();
                        book.Files.add(file);
                    }
                    file.FilePath = relative(path);
                    file.FileName = ApiServer.string(video, "VideoName");
                    file.Thumbnail = relative(ApiServer.string(video, "Thumbnail"));
                }
            }
            if (model.has("FileList") && model.get("FileList").isJsonArray()) {
                // the photos the parent kept stay in their places, the others are taken out; new ones fill free places
                List<String> kept = new ArrayList<String>();
                List<JsonObject> added = new ArrayList<JsonObject>();
                for (JsonElement element : model.getAsJsonArray("FileList")) {
                    JsonObject chosen = element.getAsJsonObject();
                    kept.add(ApiServer.string(chosen, "FileId"));
                    added.add(chosen);
                }
                for (BookFile place : places(book)) {
                    if (kept.contains(place.Id)) {
                        for (JsonObject chosen : added) {
                            if (ApiServer.string(chosen, "FileId").equals(place.Id) && chosen.has("IsCover") && chosen.get("IsCover").getAsInt() == 1) {
                                book.CoverImg = place.Thumbnail;
                            }
                        }
                        added.remove(chosen(added, place.Id));
                    } else if (place.FilePath != null && !place.FilePath.isEmpty()) {
                        empty(place);
                    }
                }
                for (BookFile place : places(book)) {
                    if ((place.FilePath == null || place.FilePath.isEmpty()) && !added.isEmpty()) {
                        JsonObject chosen = added.remove(0);
                        place.FileName = ApiServer.string(chosen, "FileName");
                        // the older editor's files count 0 photo, 1 video
                        place.FileType = chosen.has("FileType") && chosen.get("FileType").getAsInt() == 1 ? VIDEO : PHOTO;
                        place.FilePath = relative(ApiServer.string(chosen, "FilePath"));
                        place.Thumbnail = relative(ApiServer.string(chosen, "Thumbnail"));
                        place.SourceId = ApiServer.string(chosen, "ResId");
                        place.AdderId = user.UserId;
                        place.AddDate = time();
                        if (chosen.has("IsCover") && chosen.get("IsCover").getAsInt() == 1) {
                            book.CoverImg = place.Thumbnail;
                        }
                    }
                }
            }
            edited(book, user);
            return "true";
        }
        if (call.is("/api/Yearbook/AddYearbookChildVideo")) {
            JsonObject model = call.json();
            Yearbook book = editable(user, firstOf(model, "BookId", "YearbookId"));
            String path = firstOf(model, "VideoPath", "FilePath", "VideoName");
            if (path.isEmpty()) {
                throw new Refused(400, "文件路径不能为空");
            }
            BookFile old = first(book, CHILD_VIDEO);
            if (old != null) {
                book.Files.remove(old);
            }
            BookFile file = new BookFile();
            file.Id = server.newId("yf");
            file.PageType = CHILD_VIDEO;
            file.FileType = VIDEO;
            file.FilePath = relative(path);
            file.FileName = path.substring(path.lastIndexOf('/') + 1);
            file.Thumbnail = relative(ApiServer.string(model, "Thumbnail"));
            file.AdderId = user.UserId;
            file.AddDate = time();
            book.Files.add(file);
            edited(book, user);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** A yearbook as the editor reads it (for a test that looks at what the app stored). */
    public Map<String, Object> yearbookInfo(String bookId) {
        synchronized (server) {
            for (Yearbook book : data.Yearbooks) {
                if (book.BookId.equals(bookId)) {
                    Map<String, Object> info = info(book);
                    info.put("BookStatus", book.BookStatus);
                    return info;
                }
            }
            return null;
        }
    }

    /** The yearbook with this id, if the user is of its child's family; refused otherwise. */
    private Yearbook book(User user, String bookId) throws Refused {
        for (Yearbook book : data.Yearbooks) {
            if (book.BookId.equals(bookId)) {
                server.childOf(user, book.StudentId);
                return book;
            }
        }
        throw new Refused(400, "纪念册不存在");
    }

    /** The book, refused unless it is being made (a finished one is first reopened with ApplyYearbookEdit). */
    private Yearbook editable(User user, String bookId) throws Refused {
        Yearbook book = book(user, bookId);
        if (book.BookStatus != BOOK_MAKING) {
            throw new Refused(400, "纪念册已完成，请先申请编辑");
        }
        return book;
    }

    private void edited(Yearbook book, User user) {
        ApiServer.Relation relation = null;
        for (ApiServer.Relation r : server.relationsOf(user)) {
            if (r.StudentId.equals(book.StudentId)) {
                relation = r;
            }
        }
        book.LastEditor = server.child(book.StudentId).StudentName + (relation == null ? "" : relation.RelationName);
        book.LastEditDate = time();
    }

    private static JsonObject chosen(List<JsonObject> files, String fileId) {
        for (JsonObject file : files) {
            if (ApiServer.string(file, "FileId").equals(fileId)) {
                return file;
            }
        }
        return null;
    }

    /** The places for photos of the book's pages, page by page. */
    private List<BookFile> places(Yearbook book) {
        List<BookFile> places = new ArrayList<BookFile>();
        for (Page page : book.Pages) {
            for (BookFile file : book.Files) {
                if (file.PageType == PAGE_PHOTO && file.PageNum == page.PageNum) {
                    places.add(file);
                }
            }
        }
        return places;
    }

    private static void empty(BookFile place) {
        place.FileName = "";
        place.FileType = 0;
        place.FilePath = "";
        place.Thumbnail = "";
        place.SourceId = "";
        place.Content = "";
    }

    private static boolean filled(BookFile file) {
        return file.FilePath != null && !file.FilePath.isEmpty();
    }

    /**
     * Whether the photo has the width/height that its place asks for (within a tenth), read from
     * the stored file; a video, or a file this server does not hold, is taken as right.
     */
    private boolean proportionRight(Yearbook book, BookFile file) {
        double wanted = file.PageType == FAMILY_PHOTO ? book.ParentPhotoWHScale
                : file.PageType == WORKS ? book.WorkbookWHScale : file.PageType == PAGE_PHOTO ? file.WHScale : 0;
        if (wanted <= 0 || file.FileType == VIDEO || !filled(file)) {
            return true;
        }
        try {
            byte[] bytes = server.file(file.FilePath);
            java.awt.image.BufferedImage image = bytes == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (image == null) {
                return true;
            }
            return Math.abs((double) image.getWidth() / image.getHeight() - wanted) <= wanted / 10;
        } catch (java.io.IOException e) {
            return true;
        }
    }

    private BookFile first(Yearbook book, int pageType) {
        for (BookFile file : book.Files) {
            if (file.PageType == pageType) {
                return file;
            }
        }
        return null;
    }

    private List<AlbumFile> albumFiles(Yearbook book, int album) {
        List<AlbumFile> files = new ArrayList<AlbumFile>();
        for (AlbumFile file : data.AlbumFiles) {
            if (file.Album == album && (album == 0 ? file.ClassId.equals(book.ClassId) : file.StudentId.equals(book.StudentId))) {
                files.add(file);
            }
        }
        return files;
    }

    /** A row of the yearbook list: the fields of both list models (growing.model and growing.yearbook.model). */
    private Map<String, Object> listItem(Yearbook book) {
        int photos = 0;
        int videos = 0;
        boolean started = false;
        for (BookFile file : book.Files) {
            if (!filled(file)) {
                continue;
            }
            started = true;
            if (file.FileType == VIDEO) {
                videos++;
            } else {
                photos++;
            }
        }
        Map<String, Object> item = map("BookId", book.BookId, "YearbookId", book.BookId, "BookName", book.BookName,
                "YearbookName", book.BookName, "YearName", book.YearName, "ClassName", server.schoolClass(book.ClassId).ClassName,
                "SemesterId", book.SemesterId, "SemesterName", book.SemesterName, "CoverImg", server.photo(book.CoverImg),
                "BookUrl", server.photo(book.BookUrl), "BookStatus", book.BookStatus, "AlertWord", book.AlertWord,
                "IsNew", book.IsNew, "IsAllowPrint", book.IsAllowPrint, "EditNum", book.EditNum,
                "IsVideoUpload", first(book, CHILD_VIDEO) == null ? 0 : 1, "PhotoNum", photos, "VideoNum", videos,
                "PageNum", book.Pages.size(), "LastEditor", book.LastEditor, "LastEditDate", book.LastEditDate,
                "IsStart", started || book.BookStatus != BOOK_MAKING ? 1 : 0);
        // no payment can be made here
        item.put("IsPay", 0);
        return item;
    }

    /** A yearbook as both editors read it: YearbookInfoModel (bookId) and AddYearbookInfoModel (studentId, yearbookId). */
    private Map<String, Object> info(Yearbook book) {
        List<Map<String, Object>> works = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> chosen = new ArrayList<Map<String, Object>>();
        for (BookFile file : book.Files) {
            if (file.PageType == WORKS) {
                works.add(pageFile(book, file));
            } else if (file.PageType == PAGE_PHOTO && filled(file)) {
                chosen.add(map("FileId", file.Id, "FileName", file.FileName, "FileType", file.FileType == VIDEO ? 1 : 0, "Thumbnail", server.photo(file.Thumbnail),
                        "FilePath", server.photo(file.FilePath), "IsCover", file.Thumbnail != null && file.Thumbnail.equals(book.CoverImg) ? 1 : 0,
                        "SourceType", 0, "OrderNum", file.OrderNum, "ResId", file.SourceId));
            }
        }
        List<Map<String, Object>> pages = new ArrayList<Map<String, Object>>();
        for (Page page : book.Pages) {
            List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
            for (BookFile file : book.Files) {
                if (file.PageType == PAGE_PHOTO && file.PageNum == page.PageNum) {
                    Map<String, Object> place = pageFile(book, file);
                    place.put("Rect", file.Rect);
                    files.add(place);
                }
            }
            pages.add(map("PageNum", page.PageNum, "Background", server.photo(page.Background), "FileNum", files.size(),
                    "PageWord", page.PageWord, "FileList", files, "RowNum", page.RowNum, "RowWordLength", page.RowWordLength,
                    "IsLeft", 1, "IsTop", 1, "WordRect", page.WordRect));
        }
        Note note = book.ParentNote;
        BookFile family = first(book, FAMILY_PHOTO);
        BookFile video = first(book, CHILD_VIDEO);
        Map<String, Object> childVideo = null;
        if (video != null) {
            childVideo = pageFile(book, video);
            childVideo.putAll(videoModel(video));
        }
        return map("BookId", book.BookId, "BookUrl", server.photo(book.BookUrl),
                "ParentNote", note == null ? null : map("Id", note.Id, "BookId", book.BookId, "ToUser", note.ToUser, "Content", note.Content,
                        "FromUser", note.FromUser, "AdderId", note.AdderId, "RowNum", note.RowNum, "RowWordLength", note.RowWordLength),
                "ParentPhoto", family == null ? null : pageFile(book, family), "ChildVideo", childVideo,
                "WorkbookFileList", works, "PageList", pages, "WorkbookFileNum", book.WorkbookFileNum,
                "MinWorkbookFileNum", book.MinWorkbookFileNum, "ParentPhotoWHScale", book.ParentPhotoWHScale,
                "WorkbookWHScale", book.WorkbookWHScale, "LastDay", book.LastDay, "PageWidth", book.PageWidth,
                "ParentLetter", note == null ? "" : note.Content, "TemplateName", book.BookName,
                "AdderId", note == null ? "" : note.AdderId, "FileList", chosen);
    }

    private Map<String, Object> pageFile(Yearbook book, BookFile file) {
        return map("Id", file.Id, "BookId", book.BookId, "PageType", file.PageType, "FileName", file.FileName, "FileType", file.FileType,
                "Content", file.Content, "FilePath", server.photo(file.FilePath), "Thumbnail", server.photo(file.Thumbnail),
                "SourceId", file.SourceId, "WHScale", file.WHScale, "PageNum", file.PageNum, "OrderNum", file.OrderNum,
                "AdderId", file.AdderId, "shootDate", file.AddDate, "isProportionRight", proportionRight(book, file));
    }

    private Map<String, Object> videoModel(BookFile video) {
        return map("Id", video.Id, "VideoName", video.FileName, "Mp4Url", server.photo(video.FilePath), "Thumbnail", server.photo(video.Thumbnail),
                "Des", video.FileName, "AddDate", video.AddDate, "AdderId", video.AdderId);
    }

    // ---- works

    private Object workbook(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/Workbook/GetWorkbookList")) {
            Child child = server.childOf(user, call.q("studentId"));
            String classId = call.q("classId");
            List<Workbook> books = new ArrayList<Workbook>();
            for (Workbook book : data.Workbooks) {
                if (book.ClassId.equals(child.ClassId) && (classId == null || classId.isEmpty() || classId.equals("null")
                        || classId.equals(book.ClassId))) {
                    books.add(book);
                }
            }
            Collections.sort(books, new Comparator<Workbook>() {
                @Override
                public int compare(Workbook a, Workbook b) {
                    return b.BookDate.compareTo(a.BookDate);
                }
            });
            List<Map<String, Object>> works = new ArrayList<Map<String, Object>>();
            for (Workbook book : books) {
                works.add(studentWork(book, child));
            }
            return page(works, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Workbook/GetSingleStudentWorkbook")) {
            Child child = server.childOf(user, call.q("studentId"));
            return studentWork(work(user, call.q("bookId")), child);
        }
        if (call.is("/api/Workbook/GetWorkBookInfo")) {
            Workbook book = work(user, call.q("bookId"));
            List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
            for (WorkFile file : data.WorkFiles) {
                if (file.BookId.equals(book.BookId)) {
                    files.add(workFile(file));
                }
            }
            return map("BookId", book.BookId, "BookName", book.BookName, "BookType", book.BookType, "CoverImg", server.photo(book.BookCoverImg),
                    "BookDate", book.BookDate, "BookIntro", book.BookIntro, "TeacherName", book.TeacherName, "AttendNum", files.size(),
                    "FileList", files);
        }
        if (!call.method.equals("POST")) {
            throw new Refused(404, "未找到接口 " + call.path);
        }
        if (call.is("/api/Workbook/AddWorkBookFile") || call.is("/api/Workbook/UpdateWorkbookFile")) {
            JsonObject model = call.json();
            Workbook book = work(user, ApiServer.string(model, "BookId"));
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            if (ApiServer.string(model, "FilePath").isEmpty()) {
                throw new Refused(400, "文件路径不能为空");
            }
            WorkFile file = null;
            if (call.is("/api/Workbook/UpdateWorkbookFile")) {
                file = workFile(user, ApiServer.string(model, "Id"));
            } else {
                // a child hands in one file a work: a new one takes the old one's place
                for (WorkFile f : data.WorkFiles) {
                    if (f.BookId.equals(book.BookId) && f.StudentId.equals(child.StudentId)) {
                        file = f;
                    }
                }
                if (file == null) {
                    file = new WorkFile();
                    // the app names the new file (its upload queue knows it by that id)
                    file.FileId = ApiServer.string(model, "Id").isEmpty() ? server.newId("wf") : ApiServer.string(model, "Id");
                    file.BookId = book.BookId;
                    file.StudentId = child.StudentId;
                    data.WorkFiles.add(file);
                }
            }
            file.FileType = model.has("FileType") ? model.get("FileType").getAsInt() : 0;
            file.FilePath = relative(ApiServer.string(model, "FilePath"));
            file.Thumbnail = file.FilePath;
            file.FileIntro = ApiServer.string(model, "Intro");
            file.SourceType = 0;
            file.AdderId = user.UserId;
            file.AddDate = time();
            return "true";
        }
        if (call.is("/api/Workbook/UpdateFileIntro")) {
            JsonObject model = call.json();
            // the app names the file by its work and child (a child hands in one file a work)
            String fileId = firstOf(model, "FileId", "Id");
            for (WorkFile f : data.WorkFiles) {
                if (f.BookId.equals(ApiServer.string(model, "BookId")) && f.StudentId.equals(ApiServer.string(model, "StudentId"))) {
                    fileId = f.FileId;
                }
            }
            WorkFile file = workFile(user, fileId);
            file.FileIntro = firstOf(model, "Intro", "FileIntro");
            return "true";
        }
        if (call.is("/api/Workbook/DelWorkBookFile")) {
            data.WorkFiles.remove(workFile(user, call.q("id")));
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** How many works of the child's class the child has not handed in (the home tab's works count). */
    int worksNotHandedIn(Child child) {
        int count = 0;
        for (Workbook book : data.Workbooks) {
            boolean handedIn = false;
            for (WorkFile file : data.WorkFiles) {
                handedIn |= file.BookId.equals(book.BookId) && file.StudentId.equals(child.StudentId);
            }
            count += book.ClassId.equals(child.ClassId) && !handedIn ? 1 : 0;
        }
        return count;
    }

    /** The child's work files as stored, "BookId FileId FilePath FileIntro" (for a test that looks at what the app wrote). */
    public List<String> workFilesOf(String studentId) {
        synchronized (server) {
            List<String> files = new ArrayList<String>();
            for (WorkFile file : data.WorkFiles) {
                if (file.StudentId.equals(studentId)) {
                    files.add(file.BookId + " " + file.FileId + " " + file.FilePath + " " + file.FileIntro);
                }
            }
            return files;
        }
    }

    /** The work with this id, if it was set for the class of one of the user's children. */
    private Workbook work(User user, String bookId) throws Refused {
        Workbook book = workbook(bookId);
        if (book == null) {
            throw new Refused(400, "作品不存在");
        }
        for (ApiServer.Relation relation : server.relationsOf(user)) {
            if (server.child(relation.StudentId).ClassId.equals(book.ClassId)) {
                return book;
            }
        }
        throw new Refused(403, "无权访问");
    }

    private Workbook workbook(String bookId) {
        for (Workbook book : data.Workbooks) {
            if (book.BookId.equals(bookId)) {
                return book;
            }
        }
        return null;
    }

    /** The file with this id, if it is one of the user's children's. */
    private WorkFile workFile(User user, String fileId) throws Refused {
        for (WorkFile file : data.WorkFiles) {
            if (file.FileId.equals(fileId)) {
                server.childOf(user, file.StudentId);
                return file;
            }
        }
        throw new Refused(400, "文件不存在");
    }

    private Map<String, Object> studentWork(Workbook book, Child child) {
        WorkFile mine = null;
        int attend = 0;
        for (WorkFile file : data.WorkFiles) {
            if (file.BookId.equals(book.BookId)) {
                attend++;
                if (file.StudentId.equals(child.StudentId)) {
                    mine = file;
                }
            }
        }
        Map<String, Object> work = map("BookId", book.BookId, "BookName", book.BookName, "BookIntro", book.BookIntro,
                "BookCoverImg", server.photo(book.BookCoverImg), "TeacherName", book.TeacherName, "BookDate", book.BookDate,
                "AttendNum", attend, "ClassId", book.ClassId, "ClassName", server.schoolClass(book.ClassId).ClassName,
                "IsComplete", mine == null ? 0 : 1, "FileInfo", mine == null ? null : workFile(mine));
        // the works collection is a paid service, and no payment can be made here
        work.put("IsPay", 0);
        return work;
    }

    private Map<String, Object> workFile(WorkFile file) {
        Child child = server.child(file.StudentId);
        return map("FileId", file.FileId, "FileType", file.FileType, "FilePath", server.photo(file.FilePath),
                "Thumbnail", server.photo(file.Thumbnail), "SourceType", file.SourceType, "FileIntro", file.FileIntro,
                "StudentId", child.StudentId, "StudentName", child.StudentName, "StudentHeader", server.photo(child.StudentHeader),
                "AddDate", file.AddDate, "CommentInfo", null);
    }

    // ---- payments: nothing is ever paid

    private Object payService(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/PayService/IsPay")) {
            server.childOf(user, call.q("studentId"));
            return "false";
        }
        if (call.is("/api/PayService/GetPayList")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> services = new ArrayList<Map<String, Object>>();
            for (PayService service : data.PayServices) {
                if (service.ClassId.equals(child.ClassId)) {
                    services.add(map("PayId", service.PayId, "ClassSemesterName", service.ClassSemesterName, "IsPay", 0,
                            "PayAmount", service.PayAmount, "PayType", service.PayType, "StartDate", service.StartDate,
                            "EndDate", service.EndDate, "PayDate", "", "Note", service.Note));
                }
            }
            return services;
        }
        if (call.is("/api/PayService/GetPayInfo")) {
            Child child = server.childOf(user, call.q("studentId"));
            PayService service = currentService(child);
            return map("StudentName", child.StudentName, "ClassName", server.schoolClass(child.ClassId).ClassName,
                    "ProductName", service == null ? "" : service.ProductName, "SchoolName", server.data.School.SchoolName,
                    "SemsterId", service == null ? "" : service.SemesterId, "StartDate", service == null ? "" : service.StartDate,
                    "EndDate", service == null ? "" : service.EndDate, "Amount", service == null ? 0 : service.PayAmount,
                    "PayStatus", service == null ? PAY_NOT_ENROLLED : PAY_OPEN);
        }
        if (call.is("/api/PayService/GetPayInfoForApplyCard")) {
            Child child = server.childOf(user, call.q("studentId"));
            self(user, call.q("userId"));
            int orders = 0;
            for (CardOrder order : data.CardOrders) {
                if (order.StudentId.equals(child.StudentId)) {
                    orders++;
                }
            }
            // every order stays unpaid, so each order is one still to pay
            return map("StudentName", child.StudentName, "StudentPhoto", server.photo(child.StudentHeader),
                    "ClassName", server.schoolClass(child.ClassId).ClassName, "ProductName", data.CardProduct.ProductName,
                    "SchoolName", server.data.School.SchoolName, "ClassId", child.ClassId, "Amount", data.CardProduct.Amount,
                    "OrderAmount", orders, "NoPayOrderAmount", orders, "PayStatus", orders > 0 ? CARD_ORDER_WAITING : CARD_CAN_APPLY);
        }
        if (call.is("/api/PayService/GetPayListForApplyCard")) {
            Child child = server.childOf(user, call.q("studentId"));
            self(user, call.q("userId"));
            List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
            for (CardOrder order : data.CardOrders) {
                if (order.StudentId.equals(child.StudentId)) {
                    orders.add(cardOrder(order));
                }
            }
            return orders;
        }
        if (call.is("/api/PayService/GetPayForApplyCard")) {
            for (CardOrder order : data.CardOrders) {
                if (order.PayId.equals(call.q("payId"))) {
                    server.childOf(user, order.StudentId);
                    return cardOrder(order);
                }
            }
            throw new Refused(400, "订单不存在");
        }
        if (!call.method.equals("POST")) {
            throw new Refused(404, "未找到接口 " + call.path);
        }
        if (call.is("/api/PayService/ApplyOrderForApplyCard")) {
            Child child = server.childOf(user, call.q("studentId"));
            self(user, call.q("userId"));
            for (CardOrder order : data.CardOrders) {
                if (order.StudentId.equals(child.StudentId)) {
                    // an order still waits to be paid: no new one (the app sends the user to the records)
                    return "";
                }
            }
            CardOrder order = new CardOrder();
            order.PayId = server.newId("co");
            order.StudentId = child.StudentId;
            order.UserId = user.UserId;
            order.AddDate = time();
            order.Note = "办理接送卡";
            data.CardOrders.add(order);
            return cardOrder(order);
        }
        if (call.is("/api/PayService/ApplyWeChatPayOrder") || call.is("/api/PayService/ApplyAliPayOrder")
                || call.is("/api/PayService/ApplyWeChatPayOrderForApplyCard") || call.is("/api/PayService/ApplyAliPayOrderForApplyCard")) {
            JsonObject model = call.json();
            Child child = server.childOf(user, ApiServer.string(model, "StudentId"));
            self(user, ApiServer.string(model, "UserId"));
            String payId;
            if (call.path.endsWith("forapplycard")) {
                payId = ApiServer.string(model, "PayId");
                boolean known = false;
                for (CardOrder order : data.CardOrders) {
                    known |= order.PayId.equals(payId) && order.StudentId.equals(child.StudentId);
                }
                if (!known) {
                    throw new Refused(400, "订单不存在");
                }
            } else {
                PayService service = currentService(child);
                if (service == null) {
                    throw new Refused(400, "当前学期不存在该学生");
                }
                payId = service.PayId;
            }
            // the order is kept as asked for; no payment service answers, so it stays unpaid
            PayOrder order = new PayOrder();
            order.OrderId = server.newId("po");
            order.PayId = payId;
            order.StudentId = child.StudentId;
            order.UserId = user.UserId;
            order.Way = call.path.contains("wechat") ? "WeChat" : "Alipay";
            order.AddDate = time();
            data.PayOrders.add(order);
            return map("IsSuccess", 0, "Msg", NO_PAYMENT, "PartnerId", "", "PrepayId", "", "PackageStr", "", "NonceStr", "",
                    "TimeStamp", "", "Sign", "", "AliContent", "");
        }
        return ApiServer.UNANSWERED;
    }

    /** The pay orders asked for the child, as stored, "Way PayId UserId" (for a test that looks at what the app wrote). */
    public List<String> payOrdersOf(String studentId) {
        synchronized (server) {
            List<String> orders = new ArrayList<String>();
            for (PayOrder order : data.PayOrders) {
                if (order.StudentId.equals(studentId)) {
                    orders.add(order.Way + " " + order.PayId + " " + order.UserId);
                }
            }
            return orders;
        }
    }

    /** The service of the child's class whose term includes today (or the latest one), or null. */
    private PayService currentService(Child child) {
        String today = ApiServer.now().substring(0, 10);
        PayService latest = null;
        for (PayService service : data.PayServices) {
            if (!service.ClassId.equals(child.ClassId)) {
                continue;
            }
            if (service.StartDate.compareTo(today) <= 0 && service.EndDate.compareTo(today) >= 0) {
                return service;
            }
            if (latest == null || service.StartDate.compareTo(latest.StartDate) > 0) {
                latest = service;
            }
        }
        return latest;
    }

    private Map<String, Object> cardOrder(CardOrder order) {
        Child child = server.child(order.StudentId);
        User adder = server.user(order.UserId);
        return map("PayId", order.PayId, "ProductId", data.CardProduct.ProductId, "ProductName", data.CardProduct.ProductName,
                "AddDate", order.AddDate, "Status", 0, "SchoolName", server.data.School.SchoolName,
                "ClassName", server.schoolClass(child.ClassId).ClassName, "StudentName", child.StudentName,
                "StudentPhoto", server.photo(child.StudentHeader), "AdderName", adder == null ? "" : adder.UserName,
                "Amount", String.valueOf((int) data.CardProduct.Amount), "PayDate", "", "Note", order.Note, "Issued", 0, "IsBindCard", 0);
    }

    /** Refused unless the user id the app sends is the token's own. */
    private void self(User user, String userId) throws Refused {
        if (!user.UserId.equals(userId)) {
            throw new Refused(403, "无权访问");
        }
    }

    // ---- pick-up card

    private Object safeCard(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/SafeCard/GetCardInfo")) {
            self(user, call.q("userId"));
            Child child = server.childOf(user, call.q("studentId"));
            for (Card card : data.Cards) {
                if (card.StudentId.equals(child.StudentId) && user.UserId.equals(card.UserId)) {
                    return map("BindId", card.CardId, "CardNo", card.CardNo, "BindDate", card.BindDate);
                }
            }
            return map("BindId", "", "CardNo", "", "BindDate", "");
        }
        if (call.is("/api/SafeCard/GetBindCardListByStudent")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
            for (Card card : data.Cards) {
                if (card.StudentId.equals(child.StudentId)) {
                    cards.add(map("CardId", card.CardId, "CardNo", card.CardNo, "UserName", card.UserName,
                            "RelationName", card.RelationName, "UserPhoto", server.photo(card.UserPhoto)));
                }
            }
            return cards;
        }
        if (!call.method.equals("POST")) {
            throw new Refused(404, "未找到接口 " + call.path);
        }
        if (call.is("/api/SafeCard/BindCard")) {
            self(user, call.q("userId"));
            Child child = server.childOf(user, call.q("studentId"));
            String cardNo = call.q("cardNo") == null ? "" : call.q("cardNo").trim();
            if (cardNo.isEmpty()) {
                throw new Refused(400, "请输入卡号");
            }
            for (Card card : data.Cards) {
                if (card.CardNo.equals(cardNo)) {
                    throw new Refused(400, "该卡已被绑定");
                }
                if (card.StudentId.equals(child.StudentId) && user.UserId.equals(card.UserId)) {
                    throw new Refused(400, "你已绑定接送卡");
                }
            }
            ApiServer.Relation relation = null;
            for (ApiServer.Relation r : server.relationsOf(user)) {
                if (r.StudentId.equals(child.StudentId)) {
                    relation = r;
                }
            }
            Card card = new Card();
            card.CardId = server.newId("card");
            card.CardNo = cardNo;
            card.StudentId = child.StudentId;
            card.UserId = user.UserId;
            card.UserName = user.UserName;
            card.RelationName = relation.RelationName;
            card.UserPhoto = user.UserPhoto;
            card.BindDate = time();
            data.Cards.add(card);
            return "true";
        }
        if (call.is("/api/SafeCard/UnBindCard")) {
            for (Card card : data.Cards) {
                if (card.CardId.equals(call.q("cardId"))) {
                    server.childOf(user, card.StudentId);
                    data.Cards.remove(card);
                    return "true";
                }
            }
            throw new Refused(400, "接送卡不存在");
        }
        return ApiServer.UNANSWERED;
    }

    /** The cards bound to the child, as stored (for a test that looks at what the app wrote). */
    public List<String> cardsOf(String studentId) {
        synchronized (server) {
            List<String> cards = new ArrayList<String>();
            for (Card card : data.Cards) {
                if (card.StudentId.equals(studentId)) {
                    cards.add(card.CardNo + " " + card.RelationName);
                }
            }
            return cards;
        }
    }

    // ---- picture books

    private Object drawbook(Call call) throws Refused {
        User user = call.user();
        if (call.is("/api/Drawbook/GetLimitTimeList")) {
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (Drawbook book : data.Drawbooks) {
                if (book.IsLimitTime == 1) {
                    books.add(drawbookItem(book, 0));
                }
            }
            return books;
        }
        if (call.is("/api/Drawbook/GetTeacherRecommend")) {
            Child child = server.childOf(user, call.q("studentId"));
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (Drawbook book : data.Drawbooks) {
                if (child.ClassId.equals(book.RecommendClassId)) {
                    books.add(drawbookItem(book, 0));
                }
            }
            return page(books, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Drawbook/GetAllDrawbookList")) {
            List<Drawbook> found = new ArrayList<Drawbook>();
            for (Drawbook book : data.Drawbooks) {
                if (matches(call.q("type"), book.TypeId) && matches(call.q("age"), book.AgeId) && matches(call.q("series"), book.SeriesName)
                        && (blank(call.q("name")) || book.BookName.contains(call.q("name")))) {
                    found.add(book);
                }
            }
            final boolean byPrice = "price".equals(call.q("orderField"));
            Collections.sort(found, new Comparator<Drawbook>() {
                @Override
                public int compare(Drawbook a, Drawbook b) {
                    return byPrice ? Double.compare(price(a), price(b)) : b.AddDate.compareTo(a.AddDate);
                }
            });
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (Drawbook book : found) {
                books.add(drawbookItem(book, 0));
            }
            return page(books, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Drawbook/GetBookTypeForSelect")) {
            return data.BookTypes;
        }
        if (call.is("/api/Drawbook/GetAgeGroupForSelect")) {
            return data.AgeGroups;
        }
        if (call.is("/api/Drawbook/GetSortFieldForSelect")) {
            return data.SortFields;
        }
        if (call.is("/api/Drawbook/GetDrawbookInfoById")) {
            Drawbook book = drawbook(call.q("bookId"));
            int buyers = 0;
            int readers = 0;
            for (ShopOrder order : data.ShopOrders) {
                buyers += !order.InCart && order.BookId.equals(book.BookId) ? order.BookNum : 0;
            }
            for (ReadRecord record : data.ReadRecords) {
                readers += record.BookId.equals(book.BookId) ? 1 : 0;
            }
            return map("BookId", book.BookId, "BookName", book.BookName, "Banner", server.photo(book.Banner),
                    "IsSuit", book.SuitBookIds.isEmpty() ? 0 : 1, "SuitNum", book.SuitBookIds.size(), "Intro", book.Intro,
                    "Publisher", book.PublisherName, "Price", book.OriginalPrice, "IsSpecialPrice", book.IsSpecialPrice,
                    "SpecialPrice", book.SpecialPrice, "SeriesName", book.SeriesName, "Author", book.Author, "ViewNum", readers,
                    "BuyNum", buyers, "VIPDiscountPrice", book.DiscountPrice, "DiscountPrice", book.DiscountPrice);
        }
        if (call.is("/api/Drawbook/GetSimilarBookList")) {
            Drawbook book = drawbook(call.q("bookId"));
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (Drawbook other : data.Drawbooks) {
                if (!other.BookId.equals(book.BookId) && (other.TypeId.equals(book.TypeId) || other.SeriesName.equals(book.SeriesName))) {
                    books.add(drawbookItem(other, 0));
                }
            }
            return page(books, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Drawbook/GetSuitSingleList")) {
            Drawbook suit = drawbook(call.q("bookId"));
            List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
            for (String id : suit.SuitBookIds) {
                Map<String, Object> single = drawbookItem(drawbook(id), 0);
                single.put("SingleId", id);
                books.add(single);
            }
            return books;
        }
        if (call.is("/api/Drawbook/GetBookPageList")) {
            List<String> pages = new ArrayList<String>();
            for (String page : drawbook(call.q("bookId")).Pages) {
                pages.add(server.photo(page));
            }
            return pages;
        }
        if (call.is("/api/Drawbook/GetReadRecordList")) {
            self(user, call.q("userId"));
            List<ReadRecord> records = new ArrayList<ReadRecord>();
            for (ReadRecord record : data.ReadRecords) {
                if (record.UserId.equals(user.UserId)) {
                    records.add(record);
                }
            }
            Collections.sort(records, new Comparator<ReadRecord>() {
                @Override
                public int compare(ReadRecord a, ReadRecord b) {
                    return b.ReadDate.compareTo(a.ReadDate);
                }
            });
            List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
            Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<String, List<Map<String, Object>>>();
            for (ReadRecord record : records) {
                String day = record.ReadDate.substring(0, 10);
                if (!byDay.containsKey(day)) {
                    byDay.put(day, new ArrayList<Map<String, Object>>());
                    days.add(map("ReadDay", day, "BookList", byDay.get(day)));
                }
                byDay.get(day).add(drawbookItem(drawbook(record.BookId), 1));
            }
            return page(days, call.q("startNum"), call.q("endNum"));
        }
        if (call.is("/api/Drawbook/GetShoppingCart")) {
            self(user, call.q("userId"));
            return groups(user, true);
        }
        if (call.is("/api/Drawbook/GetBuyOrderList")) {
            self(user, call.q("userId"));
            return page(groups(user, false), call.q("startNum"), call.q("endNum"));
        }
        if (!call.method.equals("POST")) {
            throw new Refused(404, "未找到接口 " + call.path);
        }
        if (call.is("/api/Drawbook/AddShoppingCart") || call.is("/api/Drawbook/BuyDirect")) {
            JsonObject model = call.json();
            self(user, ApiServer.string(model, "UserId"));
            server.childOf(user, ApiServer.string(model, "StudentId"));
            Drawbook book = drawbook(ApiServer.string(model, "BookId"));
            int count = model.has("BuyCount") ? model.get("BuyCount").getAsInt() : 1;
            if (count < 1) {
                throw new Refused(400, "购买数量不正确");
            }
            boolean inCart = call.is("/api/Drawbook/AddShoppingCart");
            if (inCart) {
                for (ShopOrder order : data.ShopOrders) {
                    if (order.InCart && order.UserId.equals(user.UserId) && order.BookId.equals(book.BookId)) {
                        order.BookNum += count;
                        return "true";
                    }
                }
            }
            ShopOrder order = new ShopOrder();
            order.OrderId = server.newId("so");
            order.UserId = user.UserId;
            order.StudentId = ApiServer.string(model, "StudentId");
            order.BookId = book.BookId;
            order.BookNum = count;
            // the price is the book's own, whatever the app sends
            order.Price = price(book);
            order.InCart = inCart;
            order.GroupNo = inCart ? "" : server.newId("T");
            order.AddDate = time();
            data.ShopOrders.add(order);
            // BuyDirect answers the trade number that a payment would carry; the order stays unpaid
            return inCart ? "true" : order.GroupNo;
        }
        if (call.is("/api/Drawbook/UpdateShoppingNum")) {
            ShopOrder order = shopOrder(user, call.q("orderId"));
            int count = ApiServer.parseInt(call.q("bookNum"));
            if (!order.InCart || count < 1) {
                throw new Refused(400, "购买数量不正确");
            }
            order.BookNum = count;
            return "true";
        }
        if (call.is("/api/Drawbook/DelShoppingCart")) {
            for (String id : ids(call.body)) {
                ShopOrder order = shopOrder(user, id);
                if (!order.InCart) {
                    throw new Refused(400, "订单不在购物车中");
                }
                data.ShopOrders.remove(order);
            }
            return "true";
        }
        if (call.is("/api/Drawbook/CreatePayGroupNo")) {
            List<String> ids = ids(call.body);
            if (ids.isEmpty()) {
                throw new Refused(400, "请选择绘本");
            }
            String groupNo = server.newId("G");
            for (String id : ids) {
                ShopOrder order = shopOrder(user, id);
                // the books leave the cart as one order, waiting for a payment that never comes
                order.InCart = false;
                order.GroupNo = groupNo;
            }
            return groupNo;
        }
        if (call.is("/api/Drawbook/ApplyRefund") || call.is("/api/Drawbook/ConfirmReceived")) {
            for (String id : ids(call.body)) {
                shopOrder(user, id);
            }
            // nothing is paid here, so nothing was sent out or can be refunded
            throw new Refused(400, "订单未支付");
        }
        if (call.is("/api/Drawbook/AddReadRecord")) {
            JsonObject model = call.json();
            self(user, ApiServer.string(model, "UserId"));
            server.childOf(user, ApiServer.string(model, "StudentId"));
            ReadRecord record = new ReadRecord();
            record.UserId = user.UserId;
            record.StudentId = ApiServer.string(model, "StudentId");
            record.BookId = drawbook(ApiServer.string(model, "BookId")).BookId;
            record.ReadDate = time();
            data.ReadRecords.add(record);
            return "true";
        }
        return ApiServer.UNANSWERED;
    }

    /** The user's picture-book orders as stored, "OrderId BookId BookNum cart|GroupNo" (for a test that looks at what the app wrote). */
    public List<String> shopOrdersOf(String userId) {
        synchronized (server) {
            List<String> orders = new ArrayList<String>();
            for (ShopOrder order : data.ShopOrders) {
                if (order.UserId.equals(userId)) {
                    orders.add(order.OrderId + " " + order.BookId + " " + order.BookNum + " " + (order.InCart ? "cart" : order.GroupNo));
                }
            }
            return orders;
        }
    }

    private Drawbook drawbook(String bookId) throws Refused {
        for (Drawbook book : data.Drawbooks) {
            if (book.BookId.equals(bookId)) {
                return book;
            }
        }
        throw new Refused(400, "绘本不存在");
    }

    private static double price(Drawbook book) {
        return book.IsSpecialPrice == 1 ? book.SpecialPrice : book.DiscountPrice;
    }

    private Map<String, Object> drawbookItem(Drawbook book, int num) {
        return map("BookId", book.BookId, "BookName", book.BookName, "CoverImg", server.photo(book.CoverImg),
                "OriginalPrice", book.OriginalPrice, "DiscountPrice", book.DiscountPrice, "SpecialPrice", book.SpecialPrice,
                "IsSpecialPrice", book.IsSpecialPrice, "IsSuit", book.SuitBookIds.isEmpty() ? 0 : 1, "BookNum", num);
    }

    private ShopOrder shopOrder(User user, String orderId) throws Refused {
        for (ShopOrder order : data.ShopOrders) {
            if (order.OrderId.equals(orderId)) {
                if (!order.UserId.equals(user.UserId)) {
                    throw new Refused(403, "无权访问");
                }
                return order;
            }
        }
        throw new Refused(400, "订单不存在");
    }

    /** The user's cart (by publisher) or orders (by order number), as BuyOrderGroupModel; orders wait for payment (status 0). */
    private List<Map<String, Object>> groups(User user, boolean cart) throws Refused {
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        Map<String, Map<String, Object>> byKey = new LinkedHashMap<String, Map<String, Object>>();
        List<ShopOrder> orders = new ArrayList<ShopOrder>();
        for (ShopOrder order : data.ShopOrders) {
            if (order.UserId.equals(user.UserId) && order.InCart == cart) {
                orders.add(order);
            }
        }
        Collections.sort(orders, new Comparator<ShopOrder>() {
            @Override
            public int compare(ShopOrder a, ShopOrder b) {
                return b.AddDate.compareTo(a.AddDate);
            }
        });
        for (ShopOrder order : orders) {
            Drawbook book = drawbook(order.BookId);
            String key = cart ? book.PublisherId : order.GroupNo;
            Map<String, Object> group = byKey.get(key);
            if (group == null) {
                group = map("PublisherId", book.PublisherId, "PublisherName", book.PublisherName, "PublisherLogo", "",
                        "ShowDate", order.AddDate, "BookNum", 0, "TotalPrice", 0.0, "OrderStatus", 0,
                        "OrderStatusName", cart ? "" : "待付款", "WaybillNo", "", "WaybillName", "",
                        "BookList", new ArrayList<Map<String, Object>>());
                byKey.put(key, group);
                groups.add(group);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> books = (List<Map<String, Object>>) group.get("BookList");
            books.add(map("OrderId", order.OrderId, "DrawbookId", book.BookId, "DrawbookName", book.BookName,
                    "CoverImg", server.photo(book.CoverImg), "Intro", book.Intro, "Price", order.Price, "BookNum", order.BookNum));
            group.put("BookNum", (Integer) group.get("BookNum") + order.BookNum);
            group.put("TotalPrice", Math.round(((Double) group.get("TotalPrice") + order.Price * order.BookNum) * 100) / 100.0);
        }
        return groups;
    }

    /** A JSON array of ids in the body. */
    private static List<String> ids(String body) throws Refused {
        List<String> ids = new ArrayList<String>();
        for (JsonElement element : array(body)) {
            ids.add(element.getAsString());
        }
        return ids;
    }

    // ---- helpers

    private static JsonArray array(String body) throws Refused {
        try {
            return new JsonParser().parse(body).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused(400, "请求格式错误");
        }
    }

    private static String firstOf(JsonObject object, String... names) {
        for (String name : names) {
            if (!ApiServer.string(object, name).isEmpty()) {
                return ApiServer.string(object, name);
            }
        }
        return "";
    }

    /** A path as stored: the app may send it with the FileUrl before it. */
    private String relative(String path) {
        int files = path.indexOf("/Files/");
        return path.startsWith("http") && files >= 0 ? path.substring(files + "/Files".length()) : path;
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty() || value.equals("null");
    }

    private static boolean matches(String wanted, String value) {
        return blank(wanted) || wanted.equals(value);
    }

    /** Now as the server writes times in its records ("yyyy-MM-ddTHH:mm:ss"). */
    private static String time() {
        return ApiServer.now().replace(' ', 'T');
    }

    /** The items from startNum to endNum (1-based, both included; a start of 0 is read as 1). */
    private static <T> List<T> page(List<T> items, String startNum, String endNum) {
        int start = Math.max(1, ApiServer.parseInt(startNum));
        int end = endNum == null ? items.size() : Math.min(items.size(), ApiServer.parseInt(endNum));
        return start > end ? new ArrayList<T>() : new ArrayList<T>(items.subList(start - 1, end));
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
