/*
 * Settings screen that shows the expected delivery date and the last period date, and lets the
 * user change either one through a date picker. It also holds an alerts checkbox and links to the
 * about and help screens. Preferences.isDateSet decides which stored date is the source, and
 * setDateTextView derives the other one with Stuff helpers. Stuff.calcCurrentDay first turns a
 * picked date into a day number. Only values from 11 to Stuff.number_of_days are saved, which
 * updates the shared Stuff.current_day and, through setDateTextView, Stuff.current_week. The tools
 * button in the activity's top bar stays hidden while this screen's view exists.
 */
package pt.elvador.gravidez.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import pt.elvador.gravidez.MainActivity;
import pt.elvador.gravidez.Preferences;
import pt.elvador.gravidez.R;
import pt.elvador.gravidez.Stuff;

public class DefinicoesFragment extends Fragment implements View.OnClickListener {

    /**
     * Today's date, captured in onActivityCreated and used as the picker's starting date. A chosen
     * date does not change these fields, so each picker opens on today. Inside onDateSet the
     * parameter named year shadows the field.
     */
    int year, month, today;
    TextView dataPrevista;
    private MainActivity parentActivity;
    private View btnDataParto;


    private View btnDataMens;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches it, so the activity-level
        // lookups below can find its children.
        View v = inflater.inflate(R.layout.fragment_definicoes, null);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every step below reads parentActivity, so it is assigned first.
        parentActivity = (MainActivity) getActivity();

        TextView previsto = (TextView) parentActivity.findViewById(R.id.configuracoes_data_prevista_idle);
        previsto.setTypeface(parentActivity.gothamBook);
        TextView ultima = (TextView) parentActivity.findViewById(R.id.configuracoes_data_ultima_idle);
        ultima.setTypeface(parentActivity.gothamBook);
        TextView aviso_idle = (TextView) parentActivity.findViewById(R.id.configuracoes_checkbox_idle);
        aviso_idle.setTypeface(parentActivity.gothamBook);


        changeTopBar();
        manageBody();

        Calendar c = Calendar.getInstance();
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        today = c.get(Calendar.DATE);
        // Fills both date labels from the stored preferences when the screen opens.
        setDateTextView();
        View alterarDataParto = parentActivity.findViewById(R.id.layout_configuracoes_data_parto);
        alterarDataParto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(parentActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dataPrevista = (TextView) parentActivity.findViewById(R.id.configuracoes_data_prevista_para_o_parto);
                        // DatePicker gives a zero-based month, which GregorianCalendar also
                        // expects, so it is passed straight through.
                        GregorianCalendar datePicked = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                        Date expectedDate = new Date(datePicked.getTimeInMillis());
                        // The picked date is treated directly as the delivery date.
                        int diaPicker = Stuff.calcCurrentDay(expectedDate);

                        // The range check by example: a result of 11 is saved, 10 is rejected with
                        // the invalid-date toast, and 0 gets its own prompt. The upper bound is
                        // Stuff.number_of_days.
                        if (diaPicker == 0) {
                            Toast.makeText(parentActivity, "Escolha uma opção", Toast.LENGTH_LONG).show();
                        } else if ((diaPicker >= 11 && diaPicker <= Stuff.number_of_days)) {
                            // current_day is set before setDateTextView, which derives
                            // current_week from it.
                            Stuff.current_day = diaPicker;
                            // Only the delivery date is saved here; the period date shown is
                            // derived from it whenever isDateSet reports DATE_PARTO.
                            Preferences.setDataNascimento(parentActivity, datePicked.getTimeInMillis());
                            setDateTextView();
                        } else {
                            Toast.makeText(parentActivity, "Data não válida", Toast.LENGTH_LONG).show();
                        }
                    }
                }, year, month, today);
                dpd.show();
            }
        });

        View alterarDataMenstruacao = parentActivity.findViewById(R.id.layout_configuracoes_data_menstruacao);
        alterarDataMenstruacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(parentActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        dataPrevista = (TextView) parentActivity.findViewById(R.id.configuracoes_data_da_ultima_menstruacao);
                        GregorianCalendar datePicked = new GregorianCalendar(year, monthOfYear, dayOfMonth);

                        // Here the picked date is a period date, so the delivery date is derived
                        // first, and the same range check is applied to that derived date.
                        Date expectedDate = Stuff.calcDeliveryByPeriod(datePicked.getTime());
                        int diaPicker = Stuff.calcCurrentDay(expectedDate);

                        if (diaPicker == 0) {
                            Toast.makeText(parentActivity, "Escolha uma opção", Toast.LENGTH_LONG).show();
                        } else if ((diaPicker >= 11 && diaPicker <= Stuff.number_of_days)) {
                            Stuff.current_day = diaPicker;
                            // The picked period date is stored, not the derived delivery date.
                            Preferences.setDataMenstruacao(parentActivity, datePicked.getTimeInMillis());
                            setDateTextView();
                        } else {
                            Toast.makeText(parentActivity, "Data não válida", Toast.LENGTH_LONG).show();
                        }

                    }
                }, year, month, today);
                dpd.show();
            }
        });

    }

    public void changeTopBar() {
        ImageButton backBtn = (ImageButton) parentActivity.findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.popFragment();
            }
        });


        TextView tvTopBarTitulo = (TextView) parentActivity.findViewById(R.id.titulo_do_ecra);
        tvTopBarTitulo.setText(getResources().getString(R.string.top_bar_titulo_definicoes));
        tvTopBarTitulo.setTypeface(parentActivity.misobold);


        ImageButton toolsBtn = (ImageButton) parentActivity.findViewById(R.id.toolsBtn);
        // The tools button opens this screen, so it is hidden here and shown again in onDestroyView.
        toolsBtn.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        parentActivity.findViewById(R.id.toolsBtn).setVisibility(View.VISIBLE);
    }

    public void manageBody() {


        LinearLayout configuracoes_avisos = (LinearLayout) parentActivity.findViewById(R.id.layout_configuracoes_aviso);
        View avisos_divider = parentActivity.findViewById(R.id.layout_configuracoes_aviso_top_line);
        // The alerts row and its divider are removed from the layout, and the row's click handler
        // does nothing.
        avisos_divider.setVisibility(View.GONE);
        configuracoes_avisos.setVisibility(View.GONE);
        configuracoes_avisos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        LinearLayout quemsomos = (LinearLayout) parentActivity.findViewById(R.id.layout_configuracoes_quem_somos);
        quemsomos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                parentActivity.navBarChanged(MainActivity.FragName.ABOUT, null);
            }
        });
        LinearLayout configuracoes_ajuda = (LinearLayout) parentActivity.findViewById(R.id.layout_configuracoes_ajuda);
        configuracoes_ajuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.navBarChanged(MainActivity.FragName.HELP, null);

            }
        });
        CheckBox cbAvisos = (CheckBox) parentActivity.findViewById(R.id.checkbox_dos_avisos);
        // The saved state is applied before the listener is attached, so loading it does not write
        // it back. After that, each toggle is saved at once.
        cbAvisos.setChecked(Preferences.getAvisos(parentActivity));
        cbAvisos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.setAvisos(parentActivity, isChecked);
            }
        });
    }

    private void setDateTextView() {

        TextView dataParto = (TextView) parentActivity.findViewById(R.id.configuracoes_data_prevista_para_o_parto);
        TextView dataMenstruacao = (TextView) parentActivity.findViewById(R.id.configuracoes_data_da_ultima_menstruacao);

        // Depends on Stuff.current_day already holding the day to show; both pickers set it before
        // calling here.
        Stuff.current_week = Stuff.getWeekForDay(Stuff.current_day);

        // Formats dates as two-digit day, two-digit month and four-digit year, separated by
        // slashes, using a fixed locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
        Date expectedDate;
        Date menstruacaoDate;
        // When isDateSet returns DATE_PARTO, the stored delivery date is the source and the period
        // date is derived from it. Any other value uses the stored period date and derives the
        // delivery date from it.
        if (Preferences.isDateSet(parentActivity) == Preferences.DATE_PARTO) {
            expectedDate = new Date(Preferences.getDataNascimento(parentActivity));
            menstruacaoDate = Stuff.calcMenstuacao(expectedDate);
        } else {
            menstruacaoDate = new Date(Preferences.getDataMenstruacao(parentActivity));
            expectedDate = Stuff.calcDeliveryByPeriod(menstruacaoDate);
        }

        dataParto.setText(sdf.format(expectedDate));
        dataParto.setTypeface(parentActivity.gothamBook);
        dataMenstruacao.setText(sdf.format(menstruacaoDate));
        dataMenstruacao.setTypeface(parentActivity.gothamBook);
    }


    @Override
    public void onClick(View v) {

    }
}
