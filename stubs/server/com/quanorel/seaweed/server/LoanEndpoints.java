package com.quanorel.seaweed.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's loan endpoints (see StubServer): fees, apply, status, records, the extension
 * bill and its records, payment codes and repay guides. The products are the loan home's (see
 * HomeEndpoints): amounts from 500.000 in steps of 100.000 up to the user's limit, the admin fee
 * taken from the amount paid out, interest per day. A loan may be extended by its term for the
 * admin fee plus that term's interest. A user holds one loan at a time; one above 1.000.000 waits
 * for review (code 15000) and can't be repaid or extended.
 */
public final class LoanEndpoints {

    static final int MIN_AMOUNT = 500_000;
    /** Extensions allowed per loan. */
    static final int MAX_EXTENSIONS = 3;
    static final String LOANS = "loan.loans";
    static final int REVIEW_ABOVE = 1_000_000;

    /** A loan the user applied for. */
    static final class Loan {
        final int amount;
        final int term;
        final boolean review;
        final Date applied = new Date();
        final List<Date> extensions = new ArrayList<>();

        Loan(int amount, int term) {
            this.amount = amount;
            this.term = term;
            this.review = amount > REVIEW_ABOVE;
        }

        Date due() {
            return plusDays(applied, term * (1 + extensions.size()));
        }

        int extensionFee() {
            return admin(amount) + interest(amount, term);
        }
    }

    static void register(StubServer server) {
        server.on("/loan/calculate", call -> {
            int amount = call.params.optInt("amount");
            int term = call.params.optInt("term");
            check(call.user, amount, term);
            return fees(amount, term);
        });
        server.on("/loan/apply", call -> {
            int amount = call.params.optInt("amount");
            int term = call.params.optInt("term");
            if (call.params.optInt("term_unit") != 1) {
                throw new StubServer.Failure(13003, "terms are given in days");
            }
            check(call.user, amount, term);
            Loan current = latest(call.user);
            if (current != null) {
                throw new StubServer.Failure(15001, "You still have a loan of " + rupiah(current.amount));
            }
            Loan loan = new Loan(amount, term);
            loans(call.user).add(loan);
            UserEndpoints.setStatus(call.user, "order", 1);
            JSONArray lines = new JSONArray()
                    .put("Loan " + rupiah(amount) + " for " + term + " days")
                    .put("You receive " + rupiah(amount - admin(amount)))
                    .put("Repay " + rupiah(amount + interest(amount, term)) + " by " + day(loan.due()));
            if (loan.review) {
                String message = "Your application is being reviewed";
                throw new StubServer.Failure(15000, message, lines.put(message));
            }
            return lines;
        });
        server.on("/loan/status", call -> {
            Loan loan = latest(call.user);
            return new JSONObject().put("status", loan == null ? 0 : loan.review ? 1 : 2)
                    .put("statusDes", loan == null ? "No loan" : status(loan))
                    .put("rolloverTotalNum", loan == null ? 0 : loan.extensions.size()).put("rolloverMaxNum", MAX_EXTENSIONS);
        });
        server.on("/loan/records", call -> {
            JSONArray list = new JSONArray();
            List<Loan> loans = loans(call.user);
            for (int i = loans.size() - 1; i >= 0; i--) {
                Loan loan = loans.get(i);
                list.put(new JSONObject().put("applyTime", day(loan.applied)).put("loanMoney", rupiah(loan.amount))
                        .put("applyTerm", loan.term).put("applyTermUnit", 1)
                        .put("orderStatusDes", status(loan)).put("bright", loan.review ? 0 : 1));
            }
            return new JSONObject().put("list", list);
        });
        server.on("/rollover/bill", call -> {
            Loan loan = running(call.user);
            return new JSONObject().put("amount", loan.extensionFee())
                    .put("chargeList", new JSONArray()
                            .put(fee("Admin fee", rupiah(admin(loan.amount))))
                            .put(fee("Interest", rupiah(interest(loan.amount, loan.term)))))
                    .put("rolloverList", new JSONArray()
                            .put(fee("Extended by", loan.term + " days"))
                            .put(fee("New due date", day(plusDays(loan.due(), loan.term)))));
        });
        server.on("/rollover/records", call -> {
            Loan loan = running(call.user);
            JSONArray list = new JSONArray();
            for (int i = 0; i < loan.extensions.size(); i++) {
                list.put(new JSONObject().put("periods", i + 1).put("applyTime", day(loan.extensions.get(i)))
                        .put("amount", rupiah(loan.extensionFee())).put("delayTerm", loan.term + " days")
                        .put("dueTime", day(plusDays(loan.applied, loan.term * (i + 2)))));
            }
            return new JSONObject().put("list", list);
        });
        server.on("/repay/transfer", call -> {
            Loan loan = running(call.user);
            boolean extension = call.params.optInt("repay_type") == 2;
            if (extension && loan.extensions.size() >= MAX_EXTENSIONS) {
                throw new StubServer.Failure(14003, "This loan can't be extended any more");
            }
            boolean bank = call.params.optInt("repay_method") == 1;
            int amount = extension ? loan.extensionFee() : loan.amount + interest(loan.amount, loan.term);
            if (extension) {
                loan.extensions.add(new Date());
            }
            String code = (bank ? "8808" : "7701") + String.format(Locale.US, "%08d%04d", call.user.uid,
                    (loans(call.user).size() * 100 + loan.extensions.size()) % 10000);
            return new JSONObject().put("transactionCode", code).put("repayChannel", bank ? "Virtual Account" : "Alfamart")
                    .put("bankName", bank ? "BCA" : "").put("amount", amount)
                    .put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(plusDays(new Date(), 1)));
        });
        server.on("/repay/guide", call -> {
            String channel = call.params.optString("repay_channel");
            String bank = call.params.optString("bank_name");
            JSONArray data = new JSONArray();
            if (channel.equals("Virtual Account")) {
                data.put(guide("ATM " + bank, "Insert your " + bank + " card and enter your PIN",
                        "Choose Transfer, then Virtual Account", "Enter the payment code and confirm the amount"));
                data.put(guide("Mobile banking " + bank, "Log in to " + bank + " mobile",
                        "Choose Virtual Account and enter the payment code", "Confirm with your PIN"));
            } else if (channel.equals("Alfamart")) {
                data.put(guide("Alfamart", "Tell the cashier you want to pay a loan instalment",
                        "Show the payment code", "Pay the amount and keep the receipt"));
            } else {
                throw new StubServer.Failure(14002, "Unknown repay channel " + channel);
            }
            return new JSONObject().put("data", data);
        });
    }

    /** The user's limit for the term, as the loan home offers it; 0 when the term isn't offered. */
    static int max(StubServer.User user, int term) {
        boolean old = UserEndpoints.status(user).getOrDefault("order", 0) > 0;
        boolean offered = term == HomeEndpoints.TERMS[0] || term == HomeEndpoints.TERMS[1] || old && term == HomeEndpoints.TERMS[2];
        return offered ? old ? 2_000_000 : 1_000_000 : 0;
    }

    static void check(StubServer.User user, int amount, int term) throws StubServer.Failure {
        int max = max(user, term);
        if (max == 0) {
            throw new StubServer.Failure(13002, "No product for " + term + " days");
        }
        if (amount < MIN_AMOUNT || amount > max || amount % HomeEndpoints.STEP != 0) {
            throw new StubServer.Failure(13001, "The amount must be " + rupiah(MIN_AMOUNT) + " to " + rupiah(max)
                    + " in steps of " + rupiah(HomeEndpoints.STEP));
        }
    }

    static JSONObject fees(int amount, int term) throws Exception {
        return new JSONObject().put("adminAmount", rupiah(admin(amount))).put("interestAmount", rupiah(interest(amount, term)))
                .put("actualAmount", rupiah(amount - admin(amount)))
                .put("repayTotalAmount", rupiah(amount + interest(amount, term)))
                .put("expireTime", day(plusDays(new Date(), term)));
    }

    static int admin(int amount) {
        return (int) Math.round(amount * HomeEndpoints.ADMIN_FEE);
    }

    static int interest(int amount, int term) {
        return (int) Math.round(amount * HomeEndpoints.DAILY_INTEREST * term);
    }

    @SuppressWarnings("unchecked")
    static List<Loan> loans(StubServer.User user) {
        return (List<Loan>) user.data.computeIfAbsent(LOANS, k -> new ArrayList<Loan>());
    }

    static Loan latest(StubServer.User user) {
        List<Loan> loans = loans(user);
        return loans.isEmpty() ? null : loans.get(loans.size() - 1);
    }

    static Loan running(StubServer.User user) throws StubServer.Failure {
        Loan loan = latest(user);
        if (loan == null || loan.review) {
            throw new StubServer.Failure(14001, "You have no running loan");
        }
        return loan;
    }

    static String status(Loan loan) {
        return loan.review ? "In review" : "Running, due " + day(loan.due());
    }

    static JSONObject fee(String name, String value) throws Exception {
        return new JSONObject().put("name", name).put("value", value);
    }

    static JSONObject guide(String title, String... steps) throws Exception {
        return new JSONObject().put("title", title).put("content", new JSONArray(steps));
    }

    static String rupiah(int amount) {
        return HomeEndpoints.rupiah(amount);
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    static Date plusDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
