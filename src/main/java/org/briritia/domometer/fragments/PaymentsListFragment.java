/*
 * Shows the bills (statements) of one selected Calculation as expandable rows followed by a totals
 * row, and lets the user edit, pay, add and delete them. onItemSelected fills the item list and
 * the counter ids and names that expanded rows use. bindView wires per-row listeners that record
 * the long-pressed bill for the context menu and track expanded bills by timestamp. Editor changes
 * arrive in onValueChanged, which updates the statement and hands it to saveBill; saving writes
 * through ReadingCache's preferences between open and close, updates the cached room and calls
 * notifyListener. onCreateView must run before onItemSelected, since it creates the adapter.
 */
package org.briritia.domometer.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.briritia.domometer.CopyBillDetailsActivity;
import org.briritia.domometer.CreateQRCodeActivity;
import org.briritia.domometer.Formatter;
import org.briritia.domometer.R;
import org.briritia.domometer.ViewUtils;
import org.briritia.domometer.controls.AmountDetailRow;
import org.briritia.domometer.controls.ExpensesListRow;
import org.briritia.domometer.controls.ListItemExpandable;
import org.briritia.domometer.core.ReadyPredicate;
import org.briritia.domometer.core.ReadingCache;
import org.briritia.domometer.core.Tasks;
import org.briritia.domometer.dialog.MessageDialog;
import org.briritia.domometer.dialog.PaymentDialog;
import org.briritia.domometer.dialog.Toaster;
import org.briritia.domometer.editors.AttachmentsEditor;
import org.briritia.domometer.editors.CheckListEditor;
import org.briritia.domometer.editors.DateEditor;
import org.briritia.domometer.editors.DoubleValueEditor;
import org.briritia.domometer.editors.EditorBase;
import org.briritia.domometer.editors.PriceEditor;
import org.briritia.domometer.editors.TextValueEditor;
import org.briritia.domometer.list.ItemAdapter;
import org.briritia.domometer.model.Calculation;
import org.briritia.domometer.model.Meter;
import org.briritia.domometer.model.Meter2;
import org.briritia.domometer.model.MeterSelector;
import org.briritia.domometer.model.Statement;
import org.briritia.domometer.model.UniqueIdFilter;
import org.briritia.domometer.settings.AppSettings;

/**
 * Список квитанций на оплату ЖКУ.
 */
public class PaymentsListFragment extends ClickableListFragment implements ItemAdapter.AdapterListener<Object>, EditorBase.EditorValueListener {
  private static final String TAG = PaymentsListFragment.class.getSimpleName();

  /**
   * Created in onCreateView; it stays null until then.
   */
  private ItemAdapter adapter = null;

  /*
   * Смешанный список квитанций и строк итоговой суммы.
   */
  private ArrayList<Object> items = new ArrayList<>();

  /**
   * Идентификаторы счетчиков для привязки квитанций.
   */
  private List<Long> billIds = new ArrayList<>();

  /**
   * Наименования счетчиков для привязки квитанций.
   */
  private List<String> descriptions = new ArrayList<>();

  /**
   * Red- and green-tinted bill icons built in onCreateView; bindView picks one by
   * statement.closed.
   */
  private Drawable unpaidIcon = null;
  private Drawable paidIcon = null;

  /**
   * Written by BillLongClickListener2 on a long press and read by the context menu callbacks; it
   * is package-private so that listener can set it.
   */
  Statement selectedBill = null;
  /**
   * Currency from AppSettings, read once in onCreateView and given to every amount row and price
   * editor in expanded rows.
   */
  private String currencySymbol = null;

  /**
   * Timestamps of statements whose rows are expanded. BillExpandListener adds and removes them and
   * bindView restores expansion from them, so the timestamp acts as the row key.
   */
  HashSet<Long> expandedBillIds = new HashSet<>();

  /**
   * Row of the last long-pressed bill, paired with selectedBill; the counters context action
   * inflates and binds it.
   */
  ListItemExpandable expandedRow = null;

  /**
   * The Calculation chosen in onItemSelected. The totals row, pay-all, add-bill and addBills all
   * read it, so they need a prior selection.
   */
  protected Calculation summary = null;

  /**
   * Statements get the expandable bill layout; any other item, here the Calculation appended as
   * the last row, gets the header layout.
   */
  @Override
  public final int getItemLayout(final Object item) {
    if (item instanceof Statement) {
      return R.layout.payments_list_item_expandable;
    } else {
      return R.layout.list_item_header;
    }
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View result = super.onCreateView(inflater, container, savedInstanceState);

    this.unpaidIcon = ViewUtils.getTintedDrawable(getContext(), R.drawable.bill, R.color.colorRed);
    this.paidIcon = ViewUtils.getTintedDrawable(getContext(), R.drawable.bill, R.color.colorGreen);
    this.currencySymbol = AppSettings.getInstance(getContext()).getCurrency();

    this.adapter = new ItemAdapter(mContentView, this);
    // The floating action button is turned off here; adding bills goes through the options menu
    // instead.
    setFabEnabled(false);

    return result;
  }

  @Override
  public final void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
    // invoked.
    setHasOptionsMenu(true);
  }

  @Override
  public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.menu_payments_list, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public final void bindView(final View view, final Object item) {
    if (item instanceof Statement) {
      final Statement statement = (Statement) item;
      // Negative charges are shown as zero: a totalCharged of -50 displays as 0, while amountDue
      // is shown as is.
      final double totalCharged = statement.totalCharged > 0 ? statement.totalCharged : 0;

      ((TextView) view.findViewById(R.id.name)).setText(statement.reading.title);
      ((TextView) view.findViewById(R.id.description)).setText(Formatter.valueOrDefault(statement.reading.payment.toString(), ""));

      final ImageView icon = view.findViewById(R.id.icon);
      // A closed statement gets the red icon; payAllBills treats the same closed flag as "not yet
      // paid".
      icon.setImageDrawable(statement.closed ? unpaidIcon : paidIcon);

      final TextView amount = view.findViewById(R.id.amount);
      // The text reads "charged / paid currency", with the currency fetched from AppSettings on
      // each bind.
      amount.setText(String.format("%s / %s %s", Formatter.formatAmount(totalCharged), Formatter.formatAmount(statement.amountDue), AppSettings.getInstance(getContext()).getCurrency()));

      final ListItemExpandable listItem = (ListItemExpandable) view;
      // All three listeners are made anew on every bind, so a row always acts on the statement it
      // currently shows.
      listItem.setOnClickListener(new BillClickListener2(this, statement));
      listItem.setOnExpandedListener(new BillExpandListener(this,listItem,statement));
      listItem.setOnLongClickListener(new BillLongClickListener2(this,statement,listItem));
      // Restores the row's expanded state from expandedBillIds.
      listItem.setExpandedImmediately(this.expandedBillIds.contains(statement.timestamp));
    } else if (item instanceof Calculation) {
      ((TextView) view.findViewById(R.id.title)).setText(R.string.total_footer);
      ((TextView) view.findViewById(R.id.subtitle)).setText(String.format("%s / %s %s",
        Formatter.formatAmount(summary.charged > 0 ? summary.charged : 0),
        Formatter.formatAmount(summary.payed),
        AppSettings.getInstance(getContext()).getCurrency()
      ));
      // The totals row gets no long-click listener and cannot be long-clicked, so a long press on
      // it cannot open the bill context menu.
      view.setLongClickable(false);
    }
  }

  static final String getCounterName(final Meter item) {
    return item.title;
  }

  static final Long getCounterId(final Meter item) {
    return item.id;
  }

  /**
   * Удаляет квитанцию.
   *
   * @param statement квитанция для удаления.
   */
  static final void deleteBill(final Statement statement) throws Exception {
    // Static so DeleteBillListener can call it inside a task. The store is opened, the payment
    // deleted and the cache reloaded. close runs in finally even when deletion or reload throws,
    // and the exception then reaches the task's error handler.
    final ReadingCache cache = ReadingCache.getInstance();
    try {
      cache.preferences.open();
      cache.preferences.deletePayment(statement);
      cache.reload2();
    } finally {
      cache.preferences.close();
    }
  }

  /**
   * Отмечает отобранные квитанции как оплаченные: сумма оплаты равна начисленной, дата оплаты — текущая.
   */
  final void payAllBills() {
    // Picks the statements flagged closed, which are the ones bindView marks with the unpaid icon.
    final List<Statement> bills = Stream.of(this.summary.statements)
      .filter((Statement s) -> s.closed)
      .collect(Collectors.toList());
    // When there is nothing to pay, only a toast is shown and no task is started.
    if (bills.isEmpty()) {
      Toaster.show(getContext(), R.string.all_bills_already_payed);
    } else {
      // Each bill gets its rounded charge as the paid amount and today's date string in title, the
      // field the payment date editor reads. These changes are made in memory before the task
      // starts; the task only persists them.
      final String today = Formatter.todayDateString();
      for (Statement statement : bills) {
        statement.amountDue = Formatter.roundTwoDecimals(statement.totalCharged);
        statement.title = today;
      }
      Tasks.taskOf(() -> {
          final ReadingCache cache = ReadingCache.getInstance();
          try {
            cache.preferences.open();
            // All bills are saved under one open connection. Each one also replaces its matching
            // entry (hasSameBill) in the cached room for its sequence, if that room is loaded.
            for (Statement statement : bills) {
              cache.preferences.savePayment(statement);
              if (cache.rooms.containsKey(statement.sequence)) {
                final List<Statement> statements = cache.rooms.get(statement.sequence).statements;
                ReadingCache.addOrReplace(statements, (Statement s) -> ReadingCache.hasSameBill(statement, s), statement);
              }
            }
            // One recalculation runs after all saves rather than one per bill.
            cache.recalculate2();
          } finally {
            cache.preferences.close();
          }
        })
        .onFinish(this::notifyListener)
        .onError(new PaymentsListErrorHandler(this))
        .execute(getContext());
    }
  }

  /**
   * Creates statements for requested bills that the current room lacks. The ids already in the
   * room are collected without duplicates. Ready bills are kept when isBillInFirstOnly accepts
   * them against the requested and present ids, and each kept bill becomes a new Statement for
   * this serial. The new statements are saved in one batch, appended to the cached list and
   * recalculated. If the room is not in the cache nothing happens. The method runs synchronously
   * and lets exceptions propagate.
   */
  final void addBills(final List<Long> bills) throws Exception {
    final ReadingCache cache = ReadingCache.getInstance();
    final int serial = this.summary.serial;
    if (cache.rooms.containsKey(serial)) {
      final Calculation summary = cache.getRoom(serial);
      final List<Statement> statements = summary.statements;
      final List<Long> counterIds = Stream.of(statements)
        .map(ReadingCache::getBillIdOfEntry).distinct()
        .collect(Collectors.toList());
      final List<Meter> freeBills = Stream.of(cache.getBillsFiltered(ReadyPredicate.instance))
        .filter((Meter bill) -> ReadingCache.isBillInFirstOnly(bills, counterIds, bill))
        .collect(Collectors.toList());
      final ArrayList<Statement> billsToAdd = new ArrayList<>();
      for (Meter bill : freeBills) {
        billsToAdd.add(new Statement(bill, serial));
      }
      try {
        cache.preferences.open();
        cache.preferences.savePayments(billsToAdd);
      } finally {
        cache.preferences.close();
      }
      // Statements are added to the cache only after savePayments has returned, so a failed save
      // leaves the cached list unchanged.
      statements.addAll(billsToAdd);
      cache.recalculate2();
    }
  }

  /**
   * Сохраняет измененную квитанцию в БД и при необходимости выполняет пересчет.<br>
   * @param statement измененная квитанция.
   */
  final void saveBill(final Statement statement, final boolean needRecalculate) {
    // Runs the save as a task. The edited statement replaces the cached entry with the same bill
    // key (hasSameBillKey, where payAllBills uses hasSameBill). Recalculation is skipped when
    // needRecalculate is false, for edits that do not change amounts. Loading actions run around
    // the task and notifyListener runs when it finishes.
    Tasks.taskOf(() -> {
        final ReadingCache cache = ReadingCache.getInstance();
        try {
          cache.preferences.open();
          cache.preferences.savePayment(statement);

          if (cache.rooms.containsKey(statement.sequence)) {
            final List<Statement> statements = cache.rooms.get(statement.sequence).statements;
            ReadingCache.addOrReplace(statements, (Statement s) -> ReadingCache.hasSameBillKey(statement, s), statement);
          }

          if (needRecalculate) {
            cache.recalculate2();
          }
        } finally {
          cache.preferences.close();
        }
      })
      .onStart(new BillsShowLoadingAction(this))
      .onSuccess(new BillsHideLoadingAction(this))
      .onFinish(this::notifyListener)
      .onError(new BillsLoadErrorHandler(this))
      .execute(getContext());
  }

  /**
   * Создает и инициализирует компоненты строки, показанной при развертывании в списке квитанций.
   * @param listItem строка списка.
   * @param statement квитанция.
   */
  public final void bindExpandedBill(final ListItemExpandable listItem, final Statement statement) {
    // region Fill "Counters" check list

    final CheckListEditor checkList = listItem.findViewById(R.id.editCounters);
    // A copy, so ticking boxes does not touch statement.counterIds; onValueChanged assigns the
    // checked values back.
    final List<Long> checkedCounters = new ArrayList<>(statement.counterIds);
    // Each editor's listener is cleared before its value is filled, so filling does not fire
    // onValueChanged and save again. setListener reattaches it.
    checkList.setOnEditorValueChangedListener(null);
    // billIds and descriptions are parallel lists built in onItemSelected, so an id and its name
    // share an index.
    checkList.setItems(this.billIds, this.descriptions, checkedCounters);
    checkList.setListener(this, statement);

    // endregion Fill "Counters" check list

    // region Fill expenses details panel

    final ExpensesListRow rowExpenses = listItem.findViewById(R.id.rowExpenses);
    rowExpenses.setExpenses(statement.groups);

    // endregion Fill expenses details panel

    // region Fill charge details panel

    final AmountDetailRow rowCharged = listItem.findViewById(R.id.rowCharged);
    rowCharged.setCurrencySymbol(this.currencySymbol);
    rowCharged.setAmount(statement.chargedAmount);

    // endregion Fill charge details panel

    // region Fill remainder amount panel

    final AmountDetailRow rowRemainder = listItem.findViewById(R.id.rowRemainder);
    rowRemainder.setCurrencySymbol(this.currencySymbol);
    // The remainder is shown unsigned and its sign picks the title: -250 shows 250 under
    // remainder_negative, and 0 counts as positive.
    rowRemainder.setAmount(Math.abs(statement.remainder));
    if (statement.remainder >= 0.0) {
      rowRemainder.setTitle(R.string.remainder_positive);
    } else {
      rowRemainder.setTitle(R.string.remainder_negative);
    }

    // endregion Fill remainder amount panel

    // region Fill surcharge editor

    final PriceEditor editFine = listItem.findViewById(R.id.editFine);
    editFine.setOnEditorValueChangedListener(null);
    editFine.setValue(statement.surcharge);
    editFine.setCurrencySymbol(this.currencySymbol);
    editFine.setListener(this, statement);

    // endregion Fill surcharge editor

    // region Fill debt correction editor

    final PriceEditor editCorrection = listItem.findViewById(R.id.editCorrection);
    editCorrection.setOnEditorValueChangedListener(null);
    // A debt correction may have either sign, so positive values carry a "+" as well.
    editCorrection.setDisplayPositiveSign(true);
    editCorrection.setValue(statement.debt);
    editCorrection.setCurrencySymbol(this.currencySymbol);
    editCorrection.setListener(this, statement);

    // endregion Fill debt correction editor

    // region Fill payment date editor

    final DateEditor editPaymentDate = listItem.findViewById(R.id.editPaymentDate);
    editPaymentDate.setOnEditorValueChangedListener(null);
    // The statement's title field holds the payment date as a string.
    editPaymentDate.setDateString(statement.title);
    editPaymentDate.setListener(this, statement);

    // endregion Fill payment date editor

    // region Fill comment editor

    final TextValueEditor editComment = listItem.findViewById(R.id.editComment);
    editComment.setOnEditorValueChangedListener(null);
    editComment.setValue(statement.note);
    editComment.setListener(this, statement);

    // endregion Fill comment editor

    // region Fill attachments editor

    final AttachmentsEditor editAttachments = listItem.findViewById(R.id.editAttachments);
    // The dialog title combines the bill name with the month derived from statement.sequence.
    editAttachments.setDialogTitle(String.format("%s / %s", statement.reading.title, Formatter.formatMonth(getContext(), statement.sequence)));
    editAttachments.setOnEditorValueChangedListener(null);
    editAttachments.setAttachments(statement.labels);
    editAttachments.setListener(this, statement);

    // endregion Fill attachments editor

    final AmountDetailRow rowTotalCharged = listItem.findViewById(R.id.rowTotalCharged);
    rowTotalCharged.setCurrencySymbol(this.currencySymbol);
    // Same clamping as the row header: negative totals show as 0.
    rowTotalCharged.setAmount(statement.totalCharged > 0 ? statement.totalCharged : 0.0);

    final AmountDetailRow rowPayed = listItem.findViewById(R.id.rowPayed);
    rowPayed.setCurrencySymbol(this.currencySymbol);
    // amountDue is the paid amount; the payment dialog and pay-all treat it the same way.
    rowPayed.setAmount(statement.amountDue);
  }

  /**
   * Called by any editor bound in bindExpandedBill; the payload is the statement passed to
   * setListener. The sender's id picks which field to copy from the editor. Date, attachments and
   * comment leave amounts unchanged, so they save without recalculation. Every other id, including
   * one that matches no branch, saves with recalculation.
   */
  @Override
  public final void onValueChanged(final EditorBase sender, final Object payload) {
    boolean needRecalculate = true;
    final Statement statement = (Statement) payload;
    if (sender.getId() == R.id.editCounters) {
      statement.counterIds = ((CheckListEditor) sender).getCheckedValues();
    } else if (sender.getId() == R.id.editAmount) {
      statement.amountDue = ((DoubleValueEditor) sender).getValue();
    } else if (sender.getId() == R.id.editFine) {
      statement.surcharge = ((DoubleValueEditor) sender).getValue();
    } else if (sender.getId() == R.id.editPaymentDate) {
      statement.title = ((DateEditor) sender).getDateString();
      needRecalculate = false;
    } else if (sender.getId() == R.id.editCorrection) {
      statement.debt = ((DoubleValueEditor) sender).getValue();
    } else if (sender.getId() == R.id.editAttachments) {
      statement.labels = ((AttachmentsEditor) sender).getAttachments();
      needRecalculate = false;
    } else if (sender.getId() == R.id.editComment) {
      statement.note = ((TextValueEditor) sender).getValue();
      needRecalculate = false;
    }
    saveBill(statement, needRecalculate);
  }

  /**
   * Rebuilds the list for a chosen Calculation; recordId is not read.
   */
  @Override
  public final void onItemSelected(final Calculation item, final long recordId) {
    this.summary = item;
    this.items.clear();
    // Charges are mapped through MeterSelector and then passed through a UniqueIdFilter built on a
    // new empty list, so each call filters from a fresh state. The result feeds the counters check
    // list.
    final List<Meter2> charges = (List<Meter2>) Stream.of(item.charges)
      .map(MeterSelector.INSTANCE)
      .filter(new UniqueIdFilter(new ArrayList<>()))
      .collect(Collectors.toList());
    this.billIds = Stream.of(charges).map((Meter2 m) -> m.counterId).collect(Collectors.toList());
    this.descriptions = Stream.of(charges).map((Meter2 m) -> m.name).collect(Collectors.toList());
    // With no statements the list gets no items at all, not even the totals row, and the empty
    // text is shown.
    if (item.statements.isEmpty()) {
      showEmptyText(Html.fromHtml(getString(R.string.fees_list_empty)));
    } else {
      this.items.addAll(item.statements);
      // The Calculation itself is the last row; bindView and getItemLayout render it as the total.
      this.items.add(this.summary);
    }
    this.adapter.setItems(this.items);
  }

  /**
   * Opens a dialog prefilled with the charge as price and the paid amount as value; OK hands the
   * result to BillSaveHandler for this statement.
   */
  final void showPayedDialog(final Statement statement) {
    PaymentDialog dialog = new PaymentDialog(getContext());
    dialog.setPrice(statement.totalCharged);
    dialog.setValue(statement.amountDue);
    dialog.setTitle(R.string.payed_title);
    dialog.setPositiveButton(R.string.ok, new BillSaveHandler(this, statement));
    dialog.setNeutralButton(R.string.cancel);
    dialog.show();
  }

  @Override
  public final boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_payments_list_add_bill:
        // Works out, in a task, the ready bills not yet in the current room's statements and
        // passes that list to BillsAddPrepareHandler. Errors go to BillsSaveErrorHandler. This
        // needs summary to be set.
        Tasks
          .taskWithResult(() -> {
            final ReadingCache cache = ReadingCache.getInstance();
            final int serial = summary.serial;
            final ArrayList<Meter> bills = cache.getBillsFiltered(ReadyPredicate.instance);
            final List<Statement> statements = cache.getRoom(serial).statements;
            final List<Long> counterIds = Stream.of(statements).map(ReadingCache::getEntryBillId).collect(Collectors.toList());
            return Stream.of(bills)
              .filter((Meter bill) -> ReadingCache.isBillNotIn(counterIds, bill))
              .collect(Collectors.toCollection(ArrayList::new));
          })
          .onSuccess(new BillsAddPrepareHandler(this))
          .onError(new BillsSaveErrorHandler(this))
          .execute(getContext());
        break;
      // This case only asks for confirmation; BillsDismissListener handles OK.
      case R.id.menu_payments_list_pay_all_bills: {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(R.string.warning);
        dialog.setMessage(R.string.pay_all_bills_confirm);
        dialog.setPositiveButton(R.string.ok, new BillsDismissListener(this));
        dialog.setNeutralButton(R.string.cancel);
        dialog.show();
        break;
      }
    }
    // Every item falls through to super, including the two handled above, and super's result is
    // returned.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final boolean onContextItemSelected(final MenuItem item) {
    // Acts only when a long press has recorded a bill; otherwise the selection is left to super.
    if (this.selectedBill != null) {
      if (item.getItemId() == R.id.menu_payments_list_item_edit_payed_amount) {
        showPayedDialog(this.selectedBill);
      } else if (item.getItemId() == R.id.menu_payments_list_item_edit_counters) {
        // The expanded content must exist before bindExpandedBill looks up its editors; the
        // counters dialog is then opened directly.
        this.expandedRow.inflateExpandedContent();
        bindExpandedBill(this.expandedRow, this.selectedBill);
        ((EditorBase) this.expandedRow.findViewById(R.id.editCounters)).openDialog();
      } else if (item.getItemId() == R.id.menu_payments_list_item_bill_details) {
        final Statement statement = selectedBill;
        // Bills with empty payment details get a toast instead of the copy screen.
        if (statement.reading.payment.isFullyEmpty()) {
          Toaster.show(getContext(), R.string.bill_details_empty);
        } else {
          CopyBillDetailsActivity.start(getContext(), statement.reading);
        }
      } else if (item.getItemId() == R.id.menu_payments_list_item_create_qr_code) {
        final Statement statement = selectedBill;
        CreateQRCodeActivity.start(getContext(), statement);
      } else if (item.getItemId() == R.id.menu_payments_list_item_delete_payment) {
        final Statement statement = selectedBill;
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(R.string.warning);
        dialog.setMessage(R.string.dialog_delete_fee_confirm);
        // This choice clears only the payment, through DeletePaymentListener; the bill itself
        // stays.
        dialog.setPositiveButton(R.string.yes, new DeletePaymentListener(this, statement));
        dialog.setNeutralButton(R.string.no);
        dialog.show();
      } else if (item.getItemId() == R.id.menu_payments_list_item_delete_bill) {
        final Statement statement = selectedBill;
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setMessage(R.string.dialog_delete_payment_bill_confirm);
        dialog.setTitle(getString(R.string.warning));
        // This choice removes the whole bill, through DeleteBillListener.
        dialog.setPositiveButton(R.string.yes, new DeleteBillListener(this, statement));
        dialog.setNeutralButton(R.string.no);
        dialog.show();
      }
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Notifies the listener on every resume so its owner can refresh.
    notifyListener();
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
    // No menu is built unless a bill row was long-pressed first; the header shows that bill's
    // name.
    if (this.selectedBill != null) {
      getActivity().getMenuInflater().inflate(R.menu.menu_payments_list_item, menu);
      menu.setHeaderTitle(this.selectedBill.reading.title);
      super.onCreateContextMenu(menu, v, menuInfo);
    }
  }
}
